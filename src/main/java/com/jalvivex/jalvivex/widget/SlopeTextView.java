/*
 * Draws its text tilted 45 degrees. Measurement widens the view by twice its height, and drawing
 * rotates the whole view about a computed pivot and shifts the text right by the height, so it
 * sits centered in that extra width.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SlopeTextView extends AppCompatTextView {

    private void init() {
    }

    public SlopeTextView(Context context) {
        super(context);
        init();
    }

    public SlopeTextView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlopeTextView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int originalWidth = 0;

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int originalHeight = 0;

    public int getOriginalHeight() {
        return originalHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Example: a 200 by 30 measurement becomes 260 by 30; a zero width or height leaves the
        // measured size unchanged.
        if (measuredWidth > 0 && measuredHeight > 0) {
            setMeasuredDimension(measuredWidth + measuredHeight * 2, measuredHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // change 45 to any value you like
        float x = this.getWidth() / 2;
        // Example: width 260 gives pivot x 130 and pivot y about 91.9, that is 260 times sin 45
        // degrees halved; the pivot is set only when it differs, so a redraw does not reassign
        // equal values.
        float y = (float) (this.getWidth() * Math.sin(Math.PI / 4) / 2);
        if (Float.compare(x, this.getPivotX()) != 0) {
            this.setPivotX(x);
        }
        if (Float.compare(y, this.getPivotY()) != 0) {
            this.setPivotY(y);
        }
        this.setRotation(45);
        // Shifting by the height puts the text in the middle of the extra 2 times height added in
        // onMeasure, leaving one height of space on each side.
        canvas.translate(this.getHeight(), 0);
        super.onDraw(canvas);
    }

}
