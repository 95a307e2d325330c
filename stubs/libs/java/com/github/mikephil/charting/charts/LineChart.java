// Stand-in for MPAndroidChart (com.github.mikephil.charting): a line chart drawn plainly (lines, optional dots, icons, values).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Each set is drawn as straight segments with dots in the line colour at a fixed 3 dp radius. The
 * library's separate circle colour, circle radius and fill have no counterpart here.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAxes(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            PointF last = null;
            for (Entry e : set.getValues()) {
                PointF p = getPixelForValues(e.getX(), e.getY());
                mPaint.setColor(set.getColor());
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, mPaint);
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(p.x, p.y, dp(3), mPaint);
                Drawable icon = e.getIcon();
                if (icon != null && set.isDrawIconsEnabled()) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(16);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(16);
                    icon.setBounds((int) p.x - w / 2, (int) p.y - h / 2, (int) p.x + w / 2, (int) p.y + h / 2);
                    icon.draw(canvas);
                }
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0 && set.getEntryCount() < mMaxVisibleCount) {
                    text(canvas, set.getValueFormatter().getFormattedValue(e.getY()), p.x, p.y - dp(5), set.getValueTextSize(), set.getValueTextColor(), Paint.Align.CENTER);
                }
                last = p;
            }
        }
    }
}
