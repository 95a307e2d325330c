// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's content area (the part inside the offsets).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    public RectF getContentRect() { return mContentRect; }
}
