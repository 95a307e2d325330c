package com.jalvivex.jalvivex.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import will.android.library.Logs;

/**
 * Pager over exactly three pages (0, 1, 2) that always settles back on the middle page, so
 * scrolling never reaches an end. The adapter must be an InfinitePagerAdapter.
 */
public class InfiniteViewPager extends ViewPager {
	/**
	 * Last page selected by the pager, one of 0, 1 or 2. It is read when scrolling goes idle to
	 * decide which way the contents must shift.
	 */
	public int mCurrPosition = 1;

    public interface OnInfinitePageChangeListener {
        /**
         * This method will be invoked only when infinite scroll index changed.
         * @param <T> The indicator type.
         * @param indicator Current infinite scroll indicator.
         * @see OnPageChangeListener#onPageSelected(position)
         */
        public <T> void onPageSelected(T indicator);

        /**
         * This method keep invoking while the viewpager keep scrolling.
         * @param <T> The indicator type.
         * @param indicator Current infinite scroll indicator.
         * @param positionOffset Value from 0.0 - 1.0 indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         * @see OnPageChangeListener#onPageScrolled(position, positionOffset, positionOffsetPixels);
         */
        public <T> void onPageScrolled(T indicator, float positionOffset, int positionOffsetPixels);

        /**
         * This method keep invoking while the viewpager scroll state changed.
         * @see OnPageChangeListener#onPageScrollStateChanged(state);
         * @param state New scroll state, will be one of SCROLL_STATE_IDLE,SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING.
         */
        public void onPageScrollStateChanged(int state);
    };

    public OnInfinitePageChangeListener mListener;

    public InfiniteViewPager(Context context) {
        this(context, null);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
    	// The cast throws ClassCastException for any other adapter type. setAdapter rejects such
    	// adapters, so this cannot happen through it.
    	InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
    	if (adapter == null) {
			Logs.D("InfiniteViewPager",
					" onSaveInstanceState adapter == null");
			return super.onSaveInstanceState();
    	}
    	Bundle bundle = new Bundle();
    	bundle.putParcelable("super_state", super.onSaveInstanceState());
    	// Only the current indicator is saved, as a string. The three pages are rebuilt from it on
    	// restore.
    	bundle.putString("adapter_state", adapter.getStringRepresentation(adapter.getCurrentIndicator()));
    	return bundle;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
    	InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
		if (adapter == null) {
			if (Constants.DEBUG) {
				Logs.W("InfiniteViewPager",
						"onRestoreInstanceState adapter == null");
			}
			super.onRestoreInstanceState(state);
			return;
		} else if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			final String stringRepresentation = bundle.getString("adapter_state");
			// This must mirror getStringRepresentation, or the restored indicator will not match
			// the saved one.
			Comparable<?> currentIndicator = adapter.convertToIndicator(stringRepresentation);
			adapter.setCurrentIndicator(currentIndicator);
			// The super state is restored after the indicator is set, so the pager is rebuilt
			// around the restored indicator.
			super.onRestoreInstanceState(bundle.getParcelable("super_state"));
		} else {
			super.onRestoreInstanceState(state);
		}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches whose raw Y falls between these two screen heights are dropped, and that
		// horizontal band does not scroll the pager. The getContext() cast means this view must be
		// hosted directly in an Activity.
		int height=(int) (JalvivexSystem.getDisplayHeight((Activity) getContext())
				- getResources().getDimension(R.dimen.space_323) - JalvivexSystem
					.getNavigationBarHeight(getContext()));
		int height1=(int) (JalvivexSystem.getDisplayHeight((Activity) getContext())
				- getResources().getDimension(R.dimen.space_235) - JalvivexSystem
					.getNavigationBarHeight(getContext()));
		
		boolean check=false;
		try {
			// An empty branch still returns false, so the event is not consumed.
			if(ev.getRawY()>height && ev.getRawY()<height1){

			}else{
				check=super.onTouchEvent(ev);
			}

		} catch (Exception e) {
			Utils.printErrorMessage(InfiniteViewPager.class.getName(), e);
		}
		return check;
	}
    
    public final void initInfiniteViewPager() {
        // The pager starts on the middle page so there is one neighbour page on each side.
        setCurrentItem(1);
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                if (mListener != null && getAdapter() != null) {
                    final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                    mListener.onPageScrolled(adapter.getCurrentIndicator(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
            	mCurrPosition = position;
            	if (Constants.DEBUG) {
            		Logs.D("InfiniteViewPager", "on page " + position);
            	}
            	
                if (mListener != null && getAdapter() != null) {
                    final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                    mListener.onPageSelected(adapter.getCurrentIndicator());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
                
                final InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                
            	if (adapter == null) {
    				return;
    			}
                
                // The shift happens only once the scroll is idle. Doing it mid-drag would move
                // contents under the user's finger.
                if (state == SCROLL_STATE_IDLE) {
                	// Reaching page 0 means the user moved back one step. Contents shift toward
                	// the end, and page 0 is refilled with the new previous item.
                	if (mCurrPosition == 0) {
                		// slide right
	                	// move the destination page to next
	                	adapter.movePageContents(1, 2);
	                	// move the current page to the destination
	                	adapter.movePageContents(0, 1);
	                	// move the indicator
	                	adapter.setCurrentIndicator(adapter.getPreviousIndicator());
	                	// fill the destination page.
	                	adapter.fillPage(0);
                	} else if (mCurrPosition == 2) {
                		// slide left
                		// move the destination page to next
	                	adapter.movePageContents(1, 0);
	                	// move the current page to the destination
	                	adapter.movePageContents(2, 1);
	                	// move the indicator
	                	adapter.setCurrentIndicator(adapter.getNextIndicator());
	                	// fill the destination
	                	adapter.fillPage(2);
                	}
            		// set current item to index 1 without animation
	            	setCurrentItem(1, false);
                }
            }
        });
    }

    /**
     * This method will sync the pager adapter's current indicator contents and the page content.
     */
    public void notifyDataSetChanged() {
    	PagerAdapter adapter = getAdapter();
    	if (adapter == null) {
			return;
		}
        // Current indicator not change, only sync the current indicator to page.
        setCurrentIndicator(((InfinitePagerAdapter) adapter).getCurrentIndicator());
    }

    /**
     * Cannot change the current item by this method.
     */
    @Override
    public final void setCurrentItem(int item) {
        // Only index 1 is allowed, because the three-page rotation assumes the middle page is
        // current.
        if (item != 1)
            throw new RuntimeException("Cannot change page index unless its 1.");
        super.setCurrentItem(item);
    }

    /**
     * This method will change this view pager current infinite scroll indicator.
     * @param <T> The indicator type.
     * @param indicator Current indicator to change.
     */
    @SuppressWarnings("unchecked")
	public final <T> void setCurrentIndicator(T indicator) {
    	final PagerAdapter adapter = getAdapter();
    	if (adapter == null) {
			return;
		}
        final InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) adapter;
        // An indicator of a class other than the adapter's getCls() is silently ignored. A null
        // indicator is passed through.
        if (indicator != null && infiniteAdapter.getCls() != indicator.getClass()) {
        	return;
        }
        // The adapter is reset before the indicator is set, and then all three pages are refilled
        // around the new indicator.
        infiniteAdapter.reset();
        infiniteAdapter.setCurrentIndicator(indicator);
        for (int i = 0; i < 3; i++) {
            infiniteAdapter.fillPage(i);
        }
    }

    @Override
    public final void setOffscreenPageLimit(int limit) {
        // Only the current limit is accepted. This keeps the three pages loaded as the rotation
        // expects.
        if (limit != getOffscreenPageLimit())
            throw new RuntimeException("OffscreenPageLimit cannot be changed.");
        super.setOffscreenPageLimit(limit);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (!(adapter instanceof InfinitePagerAdapter)) {
            throw new IllegalArgumentException("Adapter should be an instance of InfinitePagerAdapter.");
        }

        super.setAdapter(adapter);
        // The listener and middle position are set up again every time an adapter is set.
        initInfiniteViewPager();
    }

    /**
     * Set a listener that will be invoked whenever the page changes or is incrementally
     * scrolled. See {@link OnPageChangeListener} and {@link OnInfinitePageChangeListener}.
     *
     * @param listener the {@link OnInfinitePageChangeListener}
     */
    public void setOnInfinitePageChangeListener(OnInfinitePageChangeListener listener) {
        mListener = listener;
    }

}
