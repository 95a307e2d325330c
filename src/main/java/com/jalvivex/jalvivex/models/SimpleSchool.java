/*
 * A Schools type with unknown JSON properties ignored during Jackson deserialization; it adds no
 * fields of its own.
 */
package com.jalvivex.jalvivex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleSchool extends Schools {

}
