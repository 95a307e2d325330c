// Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie (or ring) chart drawn plainly, slices in their colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Only the first data set is drawn. Nothing is written on the slices, and no transparent circle is
 * drawn around the hole, which the library draws by default.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The library writes entry labels on slices by default and can show values as percentages.
     * Both setters do nothing here.
     */
    public void setDrawEntryLabels(boolean enabled) {}
    public void setUsePercentValues(boolean enabled) {}
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public void setCenterTextSize(float sizeDp) { centerTextSize = sizeDp; }

    private RectF circle() {
        RectF r = mViewPortHandler.getContentRect();
        float radius = Math.min(r.width(), r.height()) / 2;
        return new RectF(r.centerX() - radius, r.centerY() - radius, r.centerX() + radius, r.centerY() + radius);
    }

    private float total(PieDataSet set) {
        float sum = 0;
        for (PieEntry e : set.getValues()) sum += Math.abs(e.getValue());
        return sum == 0 ? 1 : sum;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        RectF c = circle();
        float angle = 270, sum = total(set);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(c, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (drawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(c.centerX(), c.centerY(), c.width() / 4, mPaint);
        }
        text(canvas, centerText.toString(), c.centerX(), c.centerY() + dp(centerTextSize) / 3, centerTextSize, centerTextColor, Paint.Align.CENTER);
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        RectF c = circle();
        if (Math.hypot(x - c.centerX(), y - c.centerY()) > c.width() / 2) return null;
        double tap = (Math.toDegrees(Math.atan2(y - c.centerY(), x - c.centerX())) + 90 + 360) % 360;
        PieDataSet set = mData.getDataSetByIndex(0);
        float start = 0, sum = total(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            start += Math.abs(e.getValue()) / sum * 360;
            if (tap <= start) return new Highlight(e.getX(), e.getY(), 0);
        }
        return null;
    }

    @Override
    protected PointF markerPosition(Highlight h, Entry e) {
        // The library places the marker on the selected slice. This stub always puts it at the
        // circle's centre.
        RectF c = circle();
        return new PointF(c.centerX(), c.centerY());
    }
}
