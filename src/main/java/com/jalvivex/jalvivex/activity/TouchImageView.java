/*
 * Turns pinch gestures into an image matrix. The gesture detector feeds each scale factor into
 * setZoom, which clamps the zoom, maps the drawable to fit the view centred, then scales that
 * mapping around the focus point.
 */
package com.jalvivex.jalvivex.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo that zooms with a pinch, between the minimum zoom and four times it.
 */
public class TouchImageView extends ImageView {
    /**
     * zoom is a factor on top of the fitted image, kept within minZoom to minZoom * 4.
     */
    public float minZoom = 1f;
    public float zoom = 1f;
    public final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply onto the current zoom: 1.5 then 1.2 gives 1.8 before clamping.
                setZoom(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMinZoom(float min) {
        minZoom = min;
        // Re-clamps the current zoom to the new range, scaling around the view centre.
        setZoom(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    public final void setZoom(float value, float focusX, float focusY) {
        // Example: with minZoom 1, a value of 5 gives 4 and a value of 0.5 gives 1.
        zoom = Math.max(minZoom, Math.min(value, minZoom * 4));
        // Exactly 1 returns to FIT_CENTER with no matrix, so the focus point is not used.
        if (zoom == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix matrix = new Matrix();
        // Without a drawable the matrix stays identity and only the zoom is applied.
        if (getDrawable() != null) {
            matrix.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Scaling about the focus keeps the point under the fingers in place.
        matrix.postScale(zoom, zoom, focusX, focusY);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consumes events during a pinch; otherwise the ImageView's own handling decides.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
