/*
 * Walks up through the parent ViewGroups to find whether any ancestor scrolls vertically and
 * delays its children's pressed state.
 */
package com.jalvivex.jalvivex.widget.rangeslider.util

import android.view.View
import android.view.ViewGroup

internal fun View.canScrollVertically(): Boolean {
    var currentParent = parent

    while (currentParent is ViewGroup) {
        // Direction 1 checks downward and -1 checks upward, so scrolling either way counts.
        if ((currentParent.canScrollVertically(1) || currentParent.canScrollVertically(-1)) &&
            currentParent.shouldDelayChildPressedState()
        ) {
            return true
        }

        currentParent = currentParent.parent
    }

    return false
}
