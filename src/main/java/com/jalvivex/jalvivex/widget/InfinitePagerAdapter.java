/*
 * Keeps three reusable FrameLayout pages at positions 0, 1 and 2 for the previous, current and
 * next indicators, each filled with the view the subclass builds for that indicator.
 * instantiateItem creates a page once and refills it each time the pager asks for it. fillPage and
 * movePageContents let a caller shift views between slots after the current indicator changes and
 * then refill the stale slot. The pager always sees a count of three.
 */
package com.jalvivex.jalvivex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter of InfiniteViewPager: three pages (previous, current, next) around the current indicator.
 * Subclasses name the neighbours of an indicator and build the view of one.
 */
public abstract class InfinitePagerAdapter<T> extends PagerAdapter {

    public final Class<T> cls;
    public T currentIndicator;
    /**
     * Slots 0, 1 and 2 hold the previous, current and next page; a slot stays null until
     * instantiateItem creates it.
     */
    public final FrameLayout[] pages = new FrameLayout[3];

    public InfinitePagerAdapter(Class<T> cls) {
        this.cls = cls;
    }

    public abstract T getNextIndicator();

    public abstract T getPreviousIndicator();

    public abstract ViewGroup instantiateItem(T indicator);

    public Class<T> getCls() {
        return cls;
    }

    public T getCurrentIndicator() {
        return currentIndicator;
    }

    @SuppressWarnings("unchecked")
    public void setCurrentIndicator(Object indicator) {
        // The cast is unchecked under erasure, so a value that is not a T fails only later, where
        // it is used as T.
        currentIndicator = (T) indicator;
    }

    public String getStringRepresentation(T indicator) {
        return indicator == null ? null : indicator.toString();
    }

    /**
     * Only String indicators can be rebuilt from their string form.
     */
    public Comparable<?> convertToIndicator(String representation) {
        // For any other cls the result is null; an Integer adapter given "5" returns null.
        return cls == String.class ? representation : null;
    }

    public void reset() {
        for (FrameLayout page : pages) {
            if (page != null) page.removeAllViews();
        }
    }

    public void fillPage(int position) {
        FrameLayout page = pages[position];
        if (page == null) return;
        page.removeAllViews();
        // Slot 0 asks for the previous indicator, slot 1 uses the current one and slot 2 asks for
        // the next; a null indicator, or a null view, leaves the slot empty.
        T indicator = position == 0 ? getPreviousIndicator() : position == 1 ? currentIndicator : getNextIndicator();
        if (indicator != null) {
            ViewGroup view = instantiateItem(indicator);
            if (view != null) page.addView(view);
        }
    }

    public void movePageContents(int fromIndex, int toIndex) {
        FrameLayout from = pages[fromIndex], to = pages[toIndex];
        if (from == null || to == null) return;
        to.removeAllViews();
        // A view can have only one parent, so each child is detached from the source before it is
        // added to the target; index 0 is taken on each pass because removal shifts the rest down.
        while (from.getChildCount() > 0) {
            View child = from.getChildAt(0);
            from.removeViewAt(0);
            to.addView(child);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is built once per slot and reused, so its contents change only through fillPage
        // or movePageContents.
        if (pages[position] == null) pages[position] = new FrameLayout(container.getContext());
        FrameLayout page = pages[position];
        container.addView(page);
        fillPage(position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
