// Stand-in for MPAndroidChart (com.github.mikephil.charting): draws a bar chart's bars (colours in turn) and value texts.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Each entry becomes a rectangle from zero to its value, with its formatted value 4 dp above its
 * upper edge; unlike MPAndroidChart, the animator's phase is ignored, so bars never grow in.
 */
public class BarChartRenderer {
    protected final BarChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas canvas) {
        float half = mChart.getData().getBarWidth() / 2f, density = mChart.getResources().getDisplayMetrics().density;
        for (BarDataSet set : mChart.getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                PointF a = mChart.getPixelForValues(e.getX() - half, Math.max(0f, e.getY()));
                PointF b = mChart.getPixelForValues(e.getX() + half, Math.min(0f, e.getY()));
                paint.setColor(set.getColor(i));
                canvas.drawRect(a.x, a.y, b.x, b.y, paint);
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    paint.setTypeface(set.getValueTypeface() == null ? Typeface.DEFAULT : set.getValueTypeface());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), (a.x + b.x) / 2, a.y - 4 * density, paint);
                }
            }
        }
    }
}
