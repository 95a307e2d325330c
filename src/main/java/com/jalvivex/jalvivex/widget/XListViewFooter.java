/*
 * Footer for a list that inflates a content view holding a progress bar, and exposes its loading
 * state, bottom margin and visibility. Both constructors run initView, which must finish before
 * setState or any margin or height method, since they all use the views it finds. Callers switch
 * between READY and LOADING and can push the content view up with a bottom margin or collapse it
 * to zero height.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivex.jalvivex.R;

/**
 * Footer view of the list, showing a progress bar while loading.
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	public Context mContext;

	public View mContentView;
	public View mProgressBar;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setState(int state) {
		// The bar is reset to invisible first, so READY leaves it hidden but still taking up
		// space, LOADING shows it, and any other value, for example 0, makes it GONE.
		mProgressBar.setVisibility(View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			break;
		case STATE_LOADING:
            mProgressBar.setVisibility(View.VISIBLE);			
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public void setBottomMargin(int height) {
		// Negative values are ignored and the previous margin is kept; 0 is accepted and clears
		// the margin.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// A height of 0 collapses the content while the footer stays attached; show restores
		// WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	public final void initView(Context context) {
		mContext = context;
		// Inflating with a null root drops the layout params from the XML root, so explicit params
		// are set just after adding the view.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
	}
}
