/*
 * Toggles a bottom view according to whether a schedule holder is on screen while a scroll view
 * moves, and reveals that holder after a delay. onScrollChanged checks the holder's visibility at
 * once while the content has not reached its end, and again on four timers when scrolled to the
 * top. loadScheduleViewHolder uses a static flag shared by every caller, so only the first call in
 * the process gets the longer delay.
 */
package com.jalvivex.jalvivex.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class CategorizationHelper {
    /**
     * Process-wide flag, set to false by the first call to loadScheduleViewHolder and not reset
     * here.
     */
    public static boolean isLoadingFirstTime = true;

    public void onScrollChanged(ScrollView scrollview_main, final View Bottom, final LinearLayout scheduleViewHolder) {

        // The last child is taken as the scrolled content, so its bottom edge is where the content
        // ends.
        View view = (View) scrollview_main.getChildAt(scrollview_main.getChildCount() - 1);
        final int scrollValue = scrollview_main.getScrollY();
        // Distance from the viewport's bottom to the content's bottom: content bottom 2000, height
        // 800 and scrollY 1200 give 0, so the end has been reached.
        final int initScrollValue = view.getBottom() - (scrollview_main.getHeight() + scrollview_main.getScrollY());

        final Rect scrollBounds = new Rect();
        // This rect is shared by every check below, and each getLocalVisibleRect call writes the
        // holder's visible area into it.
        scrollview_main.getHitRect(scrollBounds);


        //The scroll view is reached the top
        if (scrollValue <= 0) {
            // Delays of 200, 500, 1000 and 1500 ms repeat the same check after scrolling back to
            // the top. The no-argument Handler binds to the calling thread's Looper, so this must
            // run on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (scheduleViewHolder.getLocalVisibleRect(scrollBounds)) {
                        Bottom.setVisibility(View.GONE);
                    } else {
                        Bottom.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (scheduleViewHolder.getLocalVisibleRect(scrollBounds)) {
                        Bottom.setVisibility(View.GONE);
                    } else {
                        Bottom.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (scheduleViewHolder.getLocalVisibleRect(scrollBounds)) {
                        Bottom.setVisibility(View.GONE);
                    } else {
                        Bottom.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (scheduleViewHolder.getLocalVisibleRect(scrollBounds)) {
                        Bottom.setVisibility(View.GONE);
                    } else {
                        Bottom.setVisibility(View.VISIBLE);
                    }
                }
            }, 1500);
        }



        //Only update while the scroll view has not reached the bottom
        if (initScrollValue != 0) {
            // The bottom view is hidden while any part of the holder is visible, and shown
            // otherwise.
            if (scheduleViewHolder.getLocalVisibleRect(scrollBounds)) {
                Bottom.setVisibility(View.GONE);
            } else {
                Bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void loadScheduleViewHolder(final LinearLayout scheduleViewHolder) {
        //Show the ScheduleViewHolder after a delay, longer on the first load
        if (isLoadingFirstTime) {
            // The holder is only ever made visible here, never hidden: 2000 ms on the first call,
            // 1500 ms after that.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    scheduleViewHolder.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }
        else {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    scheduleViewHolder.setVisibility(View.VISIBLE);
                }
            }, 1500);
        }
        isLoadingFirstTime = false;
    }
}
