/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalvivex.jalvivex.fragment;

public final class FilterViewHelperTablet {
}
