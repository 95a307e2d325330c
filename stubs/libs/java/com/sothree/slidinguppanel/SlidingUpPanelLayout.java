// Stand-in for AndroidSlidingUpPanel (com.sothree.slidinguppanel.SlidingUpPanelLayout): a small working replacement.
// Child 0 is the main content (laid out above the collapsed panel), child 1 the panel, which shows panelHeight pixels when
// COLLAPSED, sits at anchorPoint of its range when ANCHORED, fills the layout when EXPANDED and is gone when HIDDEN.
// States are set from code (no drag gesture); listeners hear the new slide offset and the state change.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    private int panelHeight;
    private float anchorPoint = 1f;
    private float slideOffset = Float.NaN;

    public SlidingUpPanelLayout(Context context) { this(context, null); }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = Math.round(64 * context.getResources().getDisplayMetrics().density);
    }

    public PanelState getPanelState() { return state; }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING || newState == state) return;
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelStateChanged(panel, previous, newState);
    }

    public int getPanelHeight() { return panelHeight; }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public float getAnchorPoint() { return anchorPoint; }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) this.anchorPoint = anchorPoint;
        requestLayout();
    }

    /** Without a drag gesture there is no scrolling to hand over. */
    public void setScrollableView(View scrollableView) {}

    public void addPanelSlideListener(PanelSlideListener listener) { listeners.add(listener); }

    private float offsetOf(PanelState s, int range) {
        switch (s) {
            case EXPANDED: return 1f;
            case ANCHORED: return anchorPoint;
            case HIDDEN: return range <= 0 ? -1f : -(float) panelHeight / range;
            default: return 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int h = i == 0 ? Math.max(0, height - (state == PanelState.HIDDEN ? 0 : panelHeight)) : height;
            LayoutParams lp = child.getLayoutParams();
            int hs = i == 1 && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY)
                    : i == 1 && lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            child.measure(w, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        if (getChildCount() < 2) return;
        View panel = getChildAt(1);
        int range = Math.max(0, panel.getMeasuredHeight() - panelHeight);
        float offset = offsetOf(state, range);
        int top = Math.round(height - panelHeight - offset * range);
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        if (offset != slideOffset) {
            slideOffset = offset;
            for (PanelSlideListener listener : new ArrayList<>(listeners)) listener.onPanelSlide(panel, offset);
        }
    }
}
