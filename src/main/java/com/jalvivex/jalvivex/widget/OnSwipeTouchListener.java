/*
 * Touch listener that feeds every event to a GestureDetector and turns taps, double taps, long
 * presses and flings into hook methods that subclasses override. Flings are classified by their
 * dominant axis and must pass distance and speed thresholds before a swipe hook runs.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * Returning true on the first touch is what makes the detector keep receiving the rest of
         * the gesture, so the tap, double-tap and fling callbacks can fire.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Runs as soon as the finger lifts, without waiting to rule out a double tap.
            onClick();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick();
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: diffX 150, diffY 40, velocityX 300 gives a right swipe; diffX 80 fails
                // the 100-pixel distance check and returns false.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (!(Math.abs(diffX) > 100 && Math.abs(velocityX) > 100)) {
                        return result;
                    }
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (!(Math.abs(diffY) > 100 && Math.abs(velocityY) > 100)) {
                        return result;
                    }
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
                // Reached only after a swipe hook ran, so true means the fling was recognized as a
                // swipe.
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeLeft() {
        throw null;
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onClick() {
        throw null;
    }

    public void onDoubleClick() {
    }

    public void onLongClick() {
    }
}
