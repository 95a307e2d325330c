/*
 * A text view drawn entirely by hand: a filled circle in the colour given to setBackgroundColor,
 * with the text centred over it in the current text colour. Like CircleLinearLayout it measures
 * itself square, and it reuses that class's SavedState without storing a colour.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * Draws a circle as a background
 */
public class CircleTextViewWithFont extends TextViewWithFont {

    public final Paint mPaint = new Paint();

    public CircleTextViewWithFont(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
    }

    public CircleTextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
    }

    /**
     * Does not set anti-aliasing here, but onDraw enables it on every draw.
     */
    public CircleTextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not call super, so the view gets no real background; the colour only feeds the circle
     * paint.
     */
    @Override
    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * super.onDraw is not called, so TextView's own text rendering is replaced by the drawText
     * below.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float radius = getHeight() * .5f;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(radius, radius, radius, mPaint);

        mPaint.reset();

        float textSize = getTextSize();
        mPaint.setTextSize(textSize);
        mPaint.setColor(getCurrentTextColor());

        String text = getText().toString();

        float width = mPaint.measureText(text);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        // Horizontal centring: with radius 50 and text width 30, textX = 35.
        float textX = radius - width * .5f;
        // Centres the glyphs vertically around the baseline: with radius 50, ascent -20 and
        // descent 5, textY = 50 + 7.5 = 57.5.
        float textY = radius - (fontMetrics.ascent + fontMetrics.descent) * .5f;

        canvas.drawText(text, textX, textY, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same squaring as CircleLinearLayout: the larger measured side is used for both.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // currentColor stays -1, so only the superclass state is effectively saved.
        final CircleLinearLayout.SavedState savedState = new CircleLinearLayout.SavedState(super.onSaveInstanceState());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof CircleLinearLayout.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        CircleLinearLayout.SavedState savedState = (CircleLinearLayout.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
    }
}
