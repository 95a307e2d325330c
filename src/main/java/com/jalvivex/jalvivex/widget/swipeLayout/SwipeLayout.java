package com.jalvivex.jalvivex.widget.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row with a bottom view (first child) laid down under a surface view (last child). Opening shows the
 * bottom view in place of the surface; closing brings the surface back. Swiping by hand is not offered.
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
		show(true, smooth);
	}

	public void close(boolean smooth) {
		show(false, smooth);
	}

	private void show(boolean open, boolean smooth) {
		View bottom = getChildAt(0);
		View surface = getChildAt(getChildCount() - 1);
		bottom.setVisibility(open ? VISIBLE : INVISIBLE);
		surface.setVisibility(open ? INVISIBLE : VISIBLE);
		if (smooth) {
			View shown = open ? bottom : surface;
			shown.setAlpha(0f);
			shown.animate().alpha(1f).start();
		}
	}
}
