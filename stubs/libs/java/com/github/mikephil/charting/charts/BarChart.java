// Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart; its renderer draws the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private BarChartRenderer renderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarChartRenderer getRenderer() { return renderer; }
    public void setRenderer(BarChartRenderer renderer) { this.renderer = renderer; }
    /**
     * Ignored in this stub; in MPAndroidChart, true draws a shadow behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {}

    @Override
    protected float xSpace() { return mData.getBarWidth() / 2f; }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAxes(canvas);
        renderer.drawData(canvas);
    }
}
