/*
 * Maps a view to a rectangle in screen coordinates, built from its on-screen location and its
 * measured size.
 */
package com.jalvivex.jalvivex.common;

import android.graphics.RectF;
import android.view.View;

public class ViewUtil {

    /**
     * The view's bounds in screen coordinates.
     */
    public static RectF calculateRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The measured size is zero until the view has been measured, so before that the rectangle
        // has no area.
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }
}
