package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * An extension of {@link AppCompatSpinner} that notifies a listener when the spinner has been opened or closed.
 *
 */
public class SpinnerExt extends AppCompatSpinner {

    public boolean openInitiated = false;

    public SpinnerExt(Context context) {
        super(context);
    }

    public SpinnerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for when the container holding this Spinner may lose focus
        openInitiated = true;
        // The listener is told before the popup actually opens.
        if (listener != null) {
            listener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    public OnSpinnerEventsListener listener;

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        listener = onSpinnerEventsListener;
    }

    /**
     * Propagate the closed Spinner event to the listener from outside.
     */
    public void performClosedEvent() {
        openInitiated = false;
        if (listener != null) {
            listener.onSpinnerClosed(this);
        }
    }

    /**
     * A boolean flag indicating that the Spinner triggered an open event.
     *
     * @return true for opened Spinner
     */
    public boolean hasBeenOpened() {
        return openInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Getting window focus back after an open means the dropdown has been dismissed. The flag
        // stops closing from being reported without a prior open.
        if (hasBeenOpened() && hasWindowFocus) {
            performClosedEvent();
        }
    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened(AppCompatSpinner spinner);

        void onSpinnerClosed(AppCompatSpinner spinner);

    }
}
