/*
 * A ListView with a public refreshing flag that isRefreshing reports. Nothing in the view sets the
 * flag; callers set it themselves.
 */
package will.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that knows whether a pull-to-refresh is running.
 */
public class PullToRefreshListView extends ListView {
    /**
     * Starts false and changes only when callers write it.
     */
    public boolean refreshing = false;

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
