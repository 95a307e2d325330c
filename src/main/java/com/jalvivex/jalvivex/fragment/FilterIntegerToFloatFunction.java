package com.jalvivex.jalvivex.fragment;

import java.util.function.Function;

// Converts an Integer value to a float.
public final class FilterIntegerToFloatFunction implements Function {
    @Override
    public final Object apply(Object it) {
        // Unboxes an Integer and returns it as a boxed Float; any other input throws
        // ClassCastException, and null throws NullPointerException.
        return (float)((Integer)it);
    }
}
