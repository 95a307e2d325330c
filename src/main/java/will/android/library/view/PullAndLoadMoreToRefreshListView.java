/*
 * List view built on PullToRefreshListView that appends a load-more footer holding a progress bar
 * and puts its own scroll listener in front of the caller's. Every constructor calls initLoadMore,
 * which registers the internal listener directly with the superclass. setOnScrollListener only
 * stores the caller's listener, which then receives events relayed by the internal one, with
 * onScroll calls dropped while isRefreshing() is true.
 */
package will.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import will.android.library.R;

public class PullAndLoadMoreToRefreshListView extends PullToRefreshListView {
    public boolean isLoadingMore = false;
    public AbsListView.OnScrollListener onScrollListener;
    public View footer = null;
    public ProgressBar moreProgressbar = null;

    public PullAndLoadMoreToRefreshListView(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadMore(context);
    }

    public PullAndLoadMoreToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadMore(context);
    }

    public PullAndLoadMoreToRefreshListView(Context context) {
        super(context);
        initLoadMore(context);
    }

    public void initLoadMore(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.layout_load_more, this, false);
        moreProgressbar = (ProgressBar) footer.findViewById(R.id.loadmore_progressbar);
        // Passing false as isSelectable keeps the footer from being clicked or selected as a list
        // item.
        addFooterView(footer, null, false);
        // Goes through super because this class's setOnScrollListener only stores the listener and
        // would register nothing.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stored, not registered; scrollListener forwards events to it.
        onScrollListener = l;
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // During a refresh the caller's onScroll gets no updates, while scroll state changes
            // above still pass through.
            if (isRefreshing()) {// 如果是正在刷新
                return;
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        return result;
    }

    public void setLoadingMoreListener(OnLoadingMoreListener listener) {

    }

    public interface OnLoadingMoreListener {

    }
}
