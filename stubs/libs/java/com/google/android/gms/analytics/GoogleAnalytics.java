// Stand-in for Google Analytics v4 (play-services-analytics): hands out trackers; there is no analytics service here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** configResId names the tracker's XML settings, which only the real service reads. */
    public Tracker newTracker(int configResId) { return new Tracker(); }

    /** Nothing is sent anyway. */
    public void setAppOptOut(boolean optOut) {}
}
