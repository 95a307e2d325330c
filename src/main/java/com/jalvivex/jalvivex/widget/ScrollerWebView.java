/*
 * WebView that reports each scroll position to an optional callback and drops focus requests
 * coming from child WebViews.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class ScrollerWebView extends WebView {

    public ScrollerWebView(Context context) {
        super(context);
    }
    
    public ScrollerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback gets the new horizontal offset l and vertical offset t after the superclass
        // has handled the scroll; with no callback set, scrolling only does the default work.
        if (mCallback != null) {
        	mCallback.setXOffset(l);
        	mCallback.setYOffset(t);
        }
    }
    
    public static interface OnScrollChangeCallback {

    	public void setXOffset(int offset);
    	
    	public void setYOffset(int offset);
    	
    }
    
	public OnScrollChangeCallback mCallback;

	public void setOnScrollChangeCallback(OnScrollChangeCallback callback) {
		mCallback = callback;
	}
	
	@Override
    public void requestChildFocus(View child, View focused) {
		// ignore focus requests coming from a child WebView
		if (child instanceof WebView) {} else {
			super.requestChildFocus(child, focused);
		}
    }

}
