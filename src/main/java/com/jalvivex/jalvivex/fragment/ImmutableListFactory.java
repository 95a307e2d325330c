/*
 * Copies an array, in order, into an unmodifiable list and refuses null elements.
 */
package com.jalvivex.jalvivex.fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class ImmutableListFactory {
    static List unmodifiableListOf(Object[] values) {
        ArrayList arrayList = new ArrayList(values.length);
        int i = 0;
        int insertIndex = 0;
        while (i < values.length) {
            int nextIndex = insertIndex + 1;
            Object value = values[i];
            // A null element throws NullPointerException before anything is returned, so no partly
            // filled list escapes.
            Objects.requireNonNull(value);
            // insertIndex always equals i here, so each value is appended at the end.
            arrayList.add(insertIndex, value);
            i++;
            insertIndex = nextIndex;
        }
        return Collections.unmodifiableList(arrayList);
    }
}
