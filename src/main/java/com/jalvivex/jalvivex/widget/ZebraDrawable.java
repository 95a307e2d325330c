/*
 * Paints bands over the second and fourth quarters of its bounds with one shared Paint and leaves
 * the first and third clear. setPaintColor changes that paint and asks for a redraw.
 */
package com.jalvivex.jalvivex.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of the test-score bars: every other quarter of the width is painted, as guides for
 * 25, 50, 75 and 100 percent.
 */
public class ZebraDrawable extends Drawable {
    public final Paint paint = new Paint();

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float quarter = bounds.width() / 4f;
        // i takes only the values 1 and 3. For bounds 0..400 the quarter is 100, so the two bands
        // cover 100–200 and 300–400.
        for (int i = 1; i < 4; i += 2) {
            canvas.drawRect(bounds.left + i * quarter, bounds.top, bounds.left + (i + 1) * quarter, bounds.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because half of the bounds is never painted.
        return PixelFormat.TRANSLUCENT;
    }
}
