/*
 * Installs itself as its own scroll listener and forwards scroll events to any listener the caller
 * sets, so load-more detection stays in place. A refresh fires on ACTION_UP when the first row is
 * visible and the finger moved down more than a sixth of the view's height. A load-more fires when
 * the last row comes into view. mPullRefreshing and mPullLoading block repeat calls until
 * stopRefresh or stopLoadMore clears them.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh (a drag down from the top) and load-more (reaching the footer).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public IXListViewListener mListViewListener;
    public OnScrollListener mScrollListener;
    public XListViewFooter mFooterView;
    public boolean mEnablePullRefresh = true;
    public boolean mPullRefreshing = false;
    public boolean mEnablePullLoad = false;
    public boolean mPullLoading = false;
    public float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
        // super is called because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        // Added only when no footer exists, so repeated setAdapter calls don't stack footers; it
        // is added as not selectable.
        if (getFooterViewsCount() == 0) addFooterView(mFooterView, null, false);
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_READY);
        } else {
            // Disabling also clears a pending load, so a later enable can trigger load-more again.
            mPullLoading = false;
            mFooterView.hide();
        }
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_READY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A 1200 px tall list needs a drag of more than 200 px; mDownY below 0 means no
                // DOWN was seen for this gesture.
                if (mDownY >= 0 && mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && ev.getRawY() - mDownY > getHeight() / 6f && mListViewListener != null) {
                    mPullRefreshing = true;
                    mListViewListener.onRefresh();
                }
                // Reset on UP, so the next gesture needs a fresh DOWN.
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs at least one real row beyond headers and footers: with one header, the footer and
        // no rows, totalItemCount 2 is not greater than 2, so nothing loads.
        if (mEnablePullLoad && !mPullLoading && totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount
                && mListViewListener != null) {
            mPullLoading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            mListViewListener.onLoadMore();
        }
        // The caller's listener is called after the load check, on every scroll event.
        if (mScrollListener != null) mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
