// Stand-in for MPAndroidChart (com.github.mikephil.charting): base of bar and line charts; maps values to the content area
// between the axis ranges (from the data unless set on the axes) and draws the axes with their labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private boolean dragEnabled = true, highlightPerDrag = true;
    private float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDrag; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    /**
     * Does nothing in this stub; in MPAndroidChart it turns the grid background fill on or off.
     */
    public void setDrawGridBackground(boolean enabled) {}
    /**
     * Ignored in this stub; in MPAndroidChart it draws or hides a border around the content area.
     */
    public void setDrawBorders(boolean enabled) {}
    /**
     * Ignored in this stub; in MPAndroidChart it enables or disables scaling on both axes.
     */
    public void setScaleEnabled(boolean enabled) {}
    /**
     * Ignored in this stub; in MPAndroidChart it lets a pinch scale both axes together.
     */
    public void setPinchZoom(boolean enabled) {}

    /** Extra x room at both ends (half a bar for bar charts). */
    protected float xSpace() { return 0f; }

    /** The pixel of a value in the content area. */
    public PointF getPixelForValues(float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        return new PointF(r.left + (x - xMin) / (xMax - xMin) * r.width(), r.bottom - (y - yMin) / (yMax - yMin) * r.height());
    }

    private void computeRanges() {
        xMin = Float.isNaN(mXAxis.getAxisMinimum()) ? mData.getXMin() - xSpace() : mXAxis.getAxisMinimum();
        xMax = Float.isNaN(mXAxis.getAxisMaximum()) ? mData.getXMax() + xSpace() : mXAxis.getAxisMaximum();
        yMin = Float.isNaN(mAxisLeft.getAxisMinimum()) ? Math.min(0f, mData.getYMin()) : mAxisLeft.getAxisMinimum();
        yMax = Float.isNaN(mAxisLeft.getAxisMaximum()) ? mData.getYMax() : mAxisLeft.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
    }

    private boolean labelled(AxisBase axis) { return axis.isEnabled() && axis.isDrawLabelsEnabled(); }

    @Override
    protected float[] labelRoom() {
        computeRanges();
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float left = labelled(mAxisLeft) ? mPaint.measureText(label(mAxisLeft, yMax)) + dp(4) : 0;
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float bottom = labelled(mXAxis) ? dp(mXAxis.getTextSize()) * (mXAxis.getLabelRotationAngle() % 180 == 0 ? 1.5f : 4f) : 0;
        return new float[]{left, 0, 0, bottom};
    }

    private String label(AxisBase axis, float value) { return axis.getValueFormatter().getAxisLabel(value, axis); }

    private float[] ticks(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] t = new float[count];
            for (int i = 0; i < count; i++) t[i] = min + (max - min) * i / (count - 1);
            return t;
        }
        double raw = (max - min) / count, mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.ceil(raw / mag) * mag;
        if (axis.isGranularityEnabled()) step = Math.max(step, axis.getGranularity());
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step) + 1;
        float[] t = new float[Math.max(0, n)];
        for (int i = 0; i < t.length; i++) t[i] = (float) (first + i * step);
        return t;
    }

    protected void drawAxes(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        mPaint.setStrokeWidth(dp(1));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(0xff888888);
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(0xff888888);
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mPaint);
        }
        if (labelled(mXAxis)) {
            for (float v : ticks(mXAxis, xMin + xSpace(), xMax - xSpace())) {
                PointF p = getPixelForValues(v, yMin);
                int saved = canvas.save();
                canvas.rotate(mXAxis.getLabelRotationAngle(), p.x, p.y + dp(mXAxis.getTextSize()));
                mPaint.setTypeface(mXAxis.getTypeface());
                text(canvas, label(mXAxis, v), p.x, p.y + dp(mXAxis.getTextSize()) * 1.2f, mXAxis.getTextSize(), mXAxis.getTextColor(),
                        mXAxis.getLabelRotationAngle() == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
                canvas.restoreToCount(saved);
            }
        }
        if (labelled(mAxisLeft)) {
            for (float v : ticks(mAxisLeft, yMin, yMax)) {
                PointF p = getPixelForValues(xMin, v);
                mPaint.setTypeface(mAxisLeft.getTypeface());
                text(canvas, label(mAxisLeft, v), p.x - dp(2), p.y, mAxisLeft.getTextSize(), mAxisLeft.getTextColor(), Paint.Align.RIGHT);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(0x22000000);
                    canvas.drawLine(r.left, p.y, r.right, p.y, mPaint);
                }
            }
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getDataSetByIndex(i).getValues()) {
                PointF p = getPixelForValues(e.getX(), e.getY());
                float d = Math.abs(p.x - x) * 4 + Math.abs(p.y - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    protected PointF markerPosition(Highlight h, Entry e) { return getPixelForValues(e.getX(), e.getY()); }
}
