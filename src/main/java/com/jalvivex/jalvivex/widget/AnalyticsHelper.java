/*
 * Sends Google Analytics screen views and events through one static Tracker. getAnalyticsInstance
 * creates that tracker, so it must run before any tracking call. The event helpers fill an
 * AnalyticsEventPropertiesMapper with a fixed category and use the caller's label as the action,
 * then pass it to EventTrack. EventTrack copies action, category, label and campaign URL onto the
 * mapper's builder and sends it. ScreenTrack does the same with an
 * AnalyticsScreenPropertiesMapper. The static useGA flag gates every send, and mContext keeps the
 * context given at setup for the click-id getters.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;
import com.jalvivex.jalvivex.models.SimpleHome;

import will.android.library.Logs;
import will.android.library.Utils;

public class AnalyticsHelper {
    /**
     * When false, nothing is sent, getAnalyticsInstance returns null and gaTracker is left unset.
     */
    public static boolean useGA = true;
    /**
     * Assigned only in getAnalyticsInstance; getGoogleClickId and getGoogleClickSource read it, so
     * they depend on that call having run.
     */
    public static Context mContext = null;
    public static GoogleAnalytics gaAnalytics;
    /**
     * Created in getAnalyticsInstance; every send, IdentifyTrack and getGoogleAnalyticsId
     * dereference it, so it must exist before the first tracking call.
     */
    public static Tracker gaTracker;


    /**
     * Track a Screen
     *
     * @param context        The application's context.
     * @param propertiesName for this screen
     */
    public static void ScreenTrack(Context context, String propertiesName) {
        // Uses a mapper built only from the context, so the hit carries whatever its constructor
        // sets and nothing caller-specific.
        ScreenTrack(context, propertiesName, new AnalyticsScreenPropertiesMapper(context));
    }

    /**
     * Track a Screen
     *
     * @param context        The application's context.
     * @param propertiesName for this screen
     * @param properties     for this screen
     */
    public static void ScreenTrack(Context context, String propertiesName, AnalyticsScreenPropertiesMapper properties) {
        if (useGA == true) {
            // If the mapper reports its standard keys are not initialised, it is replaced by a
            // fresh one, and anything the caller set on it is dropped.
            if (!properties.isInitStandardKeysDone())
                properties = new AnalyticsScreenPropertiesMapper(context);
            ScreenViewBuilder sb = properties.getBuilder();
            // The screen name is set on the shared tracker itself, so later hits from this tracker
            // also carry it until the next ScreenTrack.
            gaTracker.setScreenName(propertiesName);

            // Campaign parameters are attached only when the mapper has a non-empty UTM URL;
            // EventTrack, by contrast, always passes the URL.
            if (Utils.isNullOrEmpty(properties.getUtmURL())) {
                gaTracker.send(sb.build());//Send the prepared screen name + properties
            } else
                gaTracker.send(sb.setCampaignParamsFromUrl(properties.getUtmURL()).build());//Send the prepared screen name + properties + campaign data
        }
        // Logged whether or not useGA is set.
        Logs.D("Segment's Log ", "firebase app: Screen " + propertiesName + (properties == null ? "" : "\nProperties " + properties));
    }

    /**
     * A null mapper is replaced by a fresh one. The label becomes the event action, not the event
     * label, and the category is fixed before EventTrack sends it.
     */
    public static void EventFormInputTrack(Context context, String label, AnalyticsEventPropertiesMapper properties) {
        if (properties == null)
            properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("form_input");
        properties.setAction(label);

        EventTrack(context, properties);
    }

    public static void EventButtonAcquireTrack(Context context, String label, AnalyticsEventPropertiesMapper properties) {
        if (properties == null)
            properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("button_acquire");
        properties.setAction(label);
        EventTrack(context, properties);
    }

    /**
     * Lead events also record a lead state derived from the label and take a value from
     * setValueFromDPP before sending.
     */
    public static void EventButtonLeadTrack(Context context, String label, AnalyticsEventPropertiesMapper properties) {
        if (properties == null)
            properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("lead");
        properties.setAction(label);
        /*Send Lead Status*/
        properties.setLeadState(context, label);
        properties.setValueFromDPP();
        EventTrack(context, properties);
    }

    public static void EventButtonEngagedTrack(Context context, String label, AnalyticsEventPropertiesMapper properties) {
        if (properties == null)
            properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("button_engaged");
        properties.setAction(label);
        EventTrack(context, properties);
    }

    public static void EventButtonManagedTrack(Context context, String label, AnalyticsEventPropertiesMapper properties) {
        if (properties == null)
            properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("button_manage");
        properties.setAction(label);
        EventTrack(context, properties);
    }

    /**
     * Sends the home's full address as the label and its price, property type, state and distance
     * as custom dimensions on the mapper's builder. EventTrack reuses that same builder, so the
     * dimensions survive only if the mapper passes its isInitStandardKeysDone check.
     */
    public static void EventButtonNeighborhoodMapPinTrack(Context context, SimpleHome home) {
        AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("homeowner_click");
        properties.setAction("map_pin_clicked"); //Name of the button
        properties.setLabel(home.getFullAddress());
        properties.getBuilder().setCustomDimension(AnalyticsPropertiesMapper.DPP_LISTING_PRICE, home.getPrice());
        properties.getBuilder().setCustomDimension(AnalyticsPropertiesMapper.DPP_PROPERTY_TYPE, home.getPropertyType());
        properties.getBuilder().setCustomDimension(AnalyticsPropertiesMapper.DPP_STATE, home.getHouseRealStatus());
        properties.getBuilder().setCustomDimension(AnalyticsPropertiesMapper.NEIGHBORHOOD_FEED_DISTANCE_MILES, home.getDistance());
        EventTrack(context, properties);
    }

    /**
     * The label argument becomes the event action, and the action argument becomes the event
     * label.
     */
    public static void EventButtonTrack(Context context, String category, String label, String action) {
        AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory(category);
        properties.setAction(label);
        properties.setLabel(action);
        EventTrack(context, properties);
    }

    public static void eventHomeownerLinkClickTrack(Context context, String label) {
        AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(context);
        properties.setCategory("homeowner_click");
        properties.setAction("app_link_open");
        properties.setLabel(label);
        EventTrack(context, properties);
    }

    /**
     * Track an Event
     *
     * @param context    The application's context.
     * @param properties Properties list
     */
    public static void EventTrack(Context context, AnalyticsEventPropertiesMapper properties) {
        if (useGA == true) {
            // Same replacement rule as ScreenTrack: a mapper without initialised standard keys is
            // swapped for a fresh one, losing the caller's category, action, label and dimensions.
            if (!properties.isInitStandardKeysDone()) {
                properties = new AnalyticsEventPropertiesMapper(context);
            }

            EventBuilder eb = properties.getBuilder();
            eb.setAction(properties.getAction());
            eb.setCategory(properties.getCategory());
            eb.setLabel(properties.getLabel());
            // Applied unconditionally, unlike ScreenTrack, which checks for an empty URL first.
            eb.setCampaignParamsFromUrl(properties.getUtmURL());//Always set the campaign url
            gaTracker.send(eb.build());//Send the prepared event
        }
        // Logs the mapper actually used, which may be the replacement created above.
        Logs.D("Segment's Log ", "firebase app: Track " + properties.getAction() + "\nProperties " + properties);
    }

    /**
     * Setting "&uid" on the shared tracker keeps the user id on later hits too. It is followed by
     * one event whose label is a fixed string resource.
     */
    public static void IdentifyTrack(Context context, String userId, String category, String action) {
        if (useGA == true) {
            gaTracker.set("&uid", userId);
            gaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(context.getResources().getString(R.string.label_already_known))
                    .build());
        }
    }

    /**
     * Reads the client id held by the tracker, so getAnalyticsInstance must have run.
     */
    public static String getGoogleAnalyticsId() {
        return gaTracker.get("&cid");
    }

    public static String getGoogleClickId() {
        return JalvivexSession.getInstance(AnalyticsHelper.mContext).getGoogleClickId();
    }

    public static String getGoogleClickSource() {
        return JalvivexSession.getInstance(AnalyticsHelper.mContext).getGoogleClickSource();
    }

    /**
     * Stores the context and builds a new tracker from the ga_analytics XML config on every call.
     * The session uid is copied onto the tracker, and app opt-out is cleared, only when the
     * tracker has no uid yet and the session has a non-empty one.
     */
    public static GoogleAnalytics getAnalyticsInstance(Context context, String gid) {
        mContext = context;
        if (useGA) {
            gaAnalytics = GoogleAnalytics.getInstance(context);
            gaTracker = gaAnalytics.newTracker(R.xml.ga_analytics);
            if (Utils.isNullOrEmpty(gaTracker.get("&uid")) && !Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid())) {
                GoogleAnalytics.getInstance(context).setAppOptOut(false);
                gaTracker.set("&uid", JalvivexSession.getInstance(context).getUid());
            }

            return gaAnalytics;
        } else
            return null;
    }

    public static AnalyticsScreenPropertiesMapper addUserLocation(Context context, AnalyticsScreenPropertiesMapper properties, SearchMapFragment mapFragment) {
        return properties;
    }

    public static AnalyticsEventPropertiesMapper addUserLocation(Context context, AnalyticsEventPropertiesMapper properties, SearchMapFragment mapFragment) {
        return properties;
    }

    /**
     * Builds the mapper from the home, marks the API result as succeeded with the favourite flag,
     * and sends it as an engaged-button event. Any Exception along the way is caught and ignored.
     */
    public static <T extends SimpleHome> void trackFavoriteSuccessResult(Context context, T simpleHome, boolean isFavorite) {
        try {
            AnalyticsEventPropertiesMapper eventButton = new AnalyticsEventPropertiesMapper(context, simpleHome);
            eventButton.setApiResult(context.getResources().getString(R.string.value_succeed));
            eventButton.setSavedProperty(isFavorite);
            AnalyticsHelper.EventButtonEngagedTrack(context, context.getResources().getString(R.string.track_favorite_result), eventButton);
        } catch (Exception ex) {
        }
    }

    /**
     * Like trackFavoriteSuccessResult, but it marks the result as failed and adds the error
     * message.
     */
    public static <T extends SimpleHome> void trackFavoriteFailedResult(Context context, T simpleHome, boolean isFavorite, String errorMsg) {
        try {
            AnalyticsEventPropertiesMapper eventButton = new AnalyticsEventPropertiesMapper(context, simpleHome);
            eventButton.setApiResult(context.getResources().getString(R.string.value_fail));
            eventButton.setErrorMsg(errorMsg);
            eventButton.setSavedProperty(isFavorite);
            AnalyticsHelper.EventButtonEngagedTrack(context, context.getResources().getString(R.string.track_favorite_result), eventButton);
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the user id by setting it to an empty string. An Exception, such as one from a
     * tracker that was never created, is swallowed.
     */
    public static void resetUser(Context context) {
        try {
            if (useGA == true) {
                gaTracker.set("&uid", "");
            }
        } catch (Exception ex) {
        }
    }
}
