package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.SimpleHome;

import will.android.library.Logs;

/**
 * Static Firebase Analytics front end: screens, events, and the listing parameters added to them.
 */
public class FirebaseHelper {

    public static void ScreenTrack(Context context, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        EventTrack(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Firebase event names take letters, digits and underscores only: "Get Rates" gives "get_rates".
     */
    public static String convertToFirebaseEventName(String action) {
        return action == null ? "" : action.trim().toLowerCase(java.util.Locale.US).replaceAll("[^a-z0-9]+", "_");
    }

    public static void EventTrack(Context context, String eventName, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        Logs.D("Firebase's Log ", "Event " + eventName + " " + params);
    }

    /**
     * Names the screen the event comes from: the sold or the active listing details.
     */
    public static void mergeScreenName(Context context, Bundle params, SimpleHome home) {
        params.putString(context.getString(R.string.para_screen_name),
                context.getString(home.isSold() ? R.string.value_property_detail_sold : R.string.value_property_detail));
    }

    public static void mergeDppToBundle(Context context, Bundle params, SimpleHome home) {
        mergeScreenName(context, params, home);
        params.putString(context.getString(R.string.para_listingPropertyType), home.getPropertyTypeValue());
        params.putInt(context.getString(R.string.para_listingListPrice), home.getListPrice());
        params.putString(context.getString(R.string.para_listingCity), home.getCity());
        params.putString(context.getString(R.string.para_listingState), home.getState());
        params.putString(context.getString(R.string.para_listingType), home.isSold() ? "SOLD" : "LISTED");
    }
}
