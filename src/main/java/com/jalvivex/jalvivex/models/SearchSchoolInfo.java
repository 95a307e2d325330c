/*
 * Schools with no added members; unknown JSON fields are ignored.
 */
package com.jalvivex.jalvivex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSchoolInfo extends Schools {
}
