/*
 * Wraps one non-null value in an unmodifiable single-element list.
 */
package com.jalvivex.jalvivex.fragment;

import java.util.List;

final class CurrentNoneValueCodesList {
    static List of(Object value) {
        return ImmutableListFactory.unmodifiableListOf(new Object[]{value});
    }
}
