/*
 * Text view whose measured width is a percentage of the width it is offered, set through
 * setScoreRate.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScoreTextView extends TextViewWithFont{

	public int mScoreRate;
	
	public ScoreTextView(Context context) {
		super(context);
	}
	
	public ScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setScoreRate(int rate) {
		mScoreRate = rate;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		// Example: an offered width of 400 with rate 75 becomes 300, keeping the original mode; a
		// rate of 0 or less forces AT_MOST 0, so the view collapses to zero width. Changing the
		// rate takes effect at the next measure pass.
		if (mScoreRate > 0) {
			width =  width * mScoreRate / 100;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, widthMode);
		} else {
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
