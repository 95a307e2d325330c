/*
 * Makes a LinearLayout measure as a square. The children are measured normally first, and then the
 * layout's own size is replaced by one side length taken from the two measure specs. That side is
 * a default dimension when neither spec is constrained, the smaller size when both are
 * constrained, and the larger size when only one is.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivex.jalvivex.R;

public class SquareLinearLayout extends LinearLayout {

	public SquareLinearLayout(Context context) {
		super(context);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the children against the original specs; the square size set afterwards
		// overrides only this layout's own measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int squareSize;
		// With no constraint on either axis, both spec sizes carry no meaningful limit, so the
		// side comes from the default_square_size resource.
		if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.UNSPECIFIED) {
			squareSize = getContext().getResources().getDimensionPixelSize(R.dimen.default_square_size);
		} else if (widthMode != View.MeasureSpec.UNSPECIFIED && heightMode != View.MeasureSpec.UNSPECIFIED) {
			// Both axes are bounded, so the smaller side is taken to fit in both; for example,
			// width 300 AT_MOST and height 500 EXACTLY give 300 x 300.
			squareSize = width > height ? height : width;
		} else {
			// Only one dimension is constrained: use the larger of the two sizes.
			squareSize = width <= height ? height : width;
		}
		setMeasuredDimension(squareSize, squareSize);
	}

}
