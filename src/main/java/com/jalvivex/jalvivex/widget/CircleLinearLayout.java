/*
 * A LinearLayout that forces itself square and draws a filled circle in a colour read from the
 * circleColor styleable. The paint holds the colour used for drawing, while mColor holds the XML
 * colour written to and read from SavedState. onMeasure makes width equal height, so the circle
 * drawn from half the height fills the view.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivex.jalvivex.R;

/**
 * Draws a circle as a background
 */
public class CircleLinearLayout extends LinearLayout {

    public final Paint mPaint = new Paint();
    /**
     * -1 marks no colour, both here and in SavedState, although as an ARGB int it is also opaque
     * white.
     */
    public int mColor = -1;

    public CircleLinearLayout(Context context) {
        super(context);
    }

    public CircleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackgroundColor(context, attrs);
    }

    public CircleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initBackgroundColor(context, attrs);
    }

    /**
     * Reads index 0 of the circleColor styleable, defaulting to -1. The TypedArray is recycled
     * once the colour is copied out.
     */
    public final void initBackgroundColor(Context context, AttributeSet attrs) {
        mPaint.setAntiAlias(true);
        final TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.circleColor);
        mPaint.setColor( mColor = typedArray.getColor(0, -1));
        typedArray.recycle();
    }

    /**
     * Changes only the paint; mColor, and therefore the saved state, keeps the XML colour.
     */
    public void setCircleBackgroundColor(int color){
        mPaint.setColor(color);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentColor = mColor;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // A saved -1 leaves mColor unchanged. Only mColor is restored here; the paint keeps the
        // colour it was given at construction.
        if(savedState.currentColor!=-1){
            mColor = savedState.currentColor;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the larger side for both, so a 80×120 measurement becomes 120×120.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius are both half the height, which fits the square view set up by
        // onMeasure.
        float radius = getHeight() * .5f;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(radius, radius, radius, mPaint);
    }

    /**
     * Writes the superclass state first and currentColor after it; the Parcel constructor reads
     * them back in the same order.
     */
    public static class SavedState extends View.BaseSavedState {
        public int currentColor = -1;

        public SavedState(Parcel in) {
            super(in);
            currentColor = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentColor);
        }

        /**
         * Lets the framework rebuild SavedState from a Parcel, as Parcelable requires.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
