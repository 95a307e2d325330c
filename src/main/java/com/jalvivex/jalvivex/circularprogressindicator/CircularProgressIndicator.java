/*
 * Draws a full background ring with a progress arc on top, both at the same stroke width. Each
 * setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.jalvivex.jalvivex.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top by currentProgress / maxProgress. */
public class CircularProgressIndicator extends View {

    /** Turns the progress into the text shown for it. */
    public interface ProgressTextAdapter {
        String formatText(double progress);
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double maxProgress = 100;
    private double currentProgress;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels, e.g. 16px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#00494F"));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
    }

    /** 0 butt, 1 round, 2 square, as {@link Paint.Cap}. */
    public void setProgressStrokeCap(int cap) {
        // cap indexes Paint.Cap in declaration order; a value outside 0 to 2 throws.
        progressPaint.setStrokeCap(Paint.Cap.values()[cap]);
        invalidate();
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width because the stroke is centred on the path;
        // this keeps both rings inside the view.
        float half = progressPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, backgroundPaint);
        // Example: 25 of a max of 100 sweeps 90 degrees. A max of 0 or less draws no arc.
        float sweep = maxProgress > 0 ? (float) (360 * currentProgress / maxProgress) : 0;
        // -90 starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, sweep, false, progressPaint);
    }
}
