package com.jalvivex.jalvivex.widget.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row with a bottom view (first child) laid down under a surface view (last child). Opening moves the
 * surface away to show the bottom view; closing brings it back. Swiping by hand is not offered.
 */
public class SwipeLayout extends FrameLayout {

	public enum ShowMode {
		LayDown
	}

	private ShowMode mShowMode = ShowMode.LayDown;
	private boolean mSwipeEnabled = true;

	public SwipeLayout(Context context) {
		super(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public void open() {
		open(true);
	}

	public void open(boolean smooth) {
		move(-getWidth(), smooth);
	}

	public void close(boolean smooth) {
		move(0, smooth);
	}

	private void move(float x, boolean smooth) {
		View surface = getChildAt(getChildCount() - 1);
		if (smooth) {
			surface.animate().translationX(x).start();
		} else {
			surface.setTranslationX(x);
		}
	}
}
