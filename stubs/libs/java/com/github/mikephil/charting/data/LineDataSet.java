// Stand-in for MPAndroidChart (com.github.mikephil.charting): the points of one line.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Lines default to 1 dp wide, where the library's default is 2.5 dp.
 */
public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private int fillAlpha = 255;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    /** Lines are drawn without a fill. */
    public void setFillColor(int color) {}
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setDrawCircleHole(boolean enabled) {}
}
