/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvivex.jalvivex.models;

public class JsonMember501 {
}
