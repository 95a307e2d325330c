/*
 * Static helpers for handing off to other apps (map directions, a prefilled calendar event, share
 * sheets), opening the main search screen on a saved search or path, submitting lead requests and
 * copying a SimpleHome. Launchers build an Intent and pick its target: the maps activity when it
 * is installed, or LandMainActivity on tablets and MainActivity otherwise. The lead senders share
 * a sequence: read contact details from form fields or JalvivexSession, validate them, report a
 * rejection and stop on failure, otherwise fill a HotleadRequest.Builder, log a Firebase event and
 * pass the built request to the fragment's taskServer. JalvivexSession is the shared state, and
 * sendSellHotlead reads back the contact details the form senders store there.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.widget.EditText;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.maps.model.LatLng;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.activity.LandMainActivity;
import com.jalvivex.jalvivex.activity.MainActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.models.SubmissionAttrs;
import com.jalvivex.jalvivex.request.HotleadRequest;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import will.android.library.Utils;

/**
 * Holds no fields. Every helper is static and gets its Context, Activity or fragment as an
 * argument, so nothing carries over between calls except what the helpers write into
 * JalvivexSession.
 */
public class DppHelper {

    /**
     * Opens directions to a listing. A non-empty street wins: the destination is sent as text and
     * latLng is ignored. Only when the street is null or empty are the coordinates tried, and if
     * ValidateLatLng rejects them nothing is launched.
     */
    public static void GotoDirections(final Context context, String street, String city, String state, String zipcode, LatLng latLng) {
        // Any exception thrown while building or starting either intent is caught below and only
        // logged, so callers of this overload never see a launch failure.
        try {
            if (!Utils.isNullOrEmpty(street)) {
                // saddr is left empty so the maps app chooses the start point. Street and city go
                // through Utils.urlEncoded, while state and zipcode are appended as given. For
                // state "ST" and zip "12345" the daddr reads <encoded street>, <encoded city>, ST
                // 12345.
                String uri = "http://maps.google.com/maps?saddr=&daddr=" + Utils.urlEncoded(street) + ", " + Utils.urlEncoded(city) + ", " + state + " " + zipcode + "&maximumAge=0";
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // When the maps activity is installed, the intent is made explicit so it opens
                // directly without a chooser. Otherwise it stays implicit, and any app that
                // handles http view intents, such as a browser, can take it. The check matters
                // because an explicit component that does not exist makes startActivity throw
                // ActivityNotFoundException.
                if (com.jalvivex.jalvivex.common.Utils.checkActivityExisted(context, "com.google.android.apps.maps", "com.google.android.maps.MapsActivity")) {
                    i.setComponent(new ComponentName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity"));
                    // setFlags replaces any flags already on the intent rather than adding to
                    // them.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(i);
            } else if (com.jalvivex.jalvivex.common.Utils.ValidateLatLng(latLng.latitude, latLng.longitude)) {
                // Latitude and longitude are joined with Java's default double formatting, so
                // (37.5, -122.25) becomes daddr=37.5,-122.25. The other query parameters are fixed
                // text.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?f=d&daddr=" + latLng.latitude + "," + latLng.longitude + "&hl=zh&dirflg=r"));

                intent.setComponent(new ComponentName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        } catch (Exception ex) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
        }
    }

    /**
     * Gives directions between two coordinate pairs. There is no try/catch here, so a failure from
     * startActivity reaches the caller. For from (37.0, -122.0) and to (37.5, -121.9) the query is
     * saddr=37.0,-122.0&daddr=37.5,-121.9, because Double.toString keeps the trailing .0.
     */
    public static void GotoDirections(Context context, double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        String uri = "http://maps.google.com/maps?saddr=" + fromLatitude + "," + fromLongitude + "&daddr=" + toLatitude + "," + toLongitude;
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        if (com.jalvivex.jalvivex.common.Utils.checkActivityExisted(context, "com.google.android.apps.maps", "com.google.android.maps.MapsActivity")) {
            i.setComponent(new ComponentName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity"));
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(i);
    }

    /**
     * Gives directions between two text addresses. The origin is included only when both
     * fromAddress and fromCity are non-empty; otherwise only daddr is sent and the maps app picks
     * the start. Each part is encoded separately with common Utils.UrlEncode and the parts are
     * joined with ", ", giving daddr=<encoded address>, <encoded city>.
     */
    public static void GotoDirections(Context context, String fromAddress, String fromCity, String toAddress, String toCity) {
        Intent intent;
        if (!TextUtils.isEmpty(fromAddress) && !TextUtils.isEmpty(fromCity)) {
            intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + com.jalvivex.jalvivex.common.Utils.UrlEncode(fromAddress) + ", " + com.jalvivex.jalvivex.common.Utils.UrlEncode(fromCity) + "&daddr=" + com.jalvivex.jalvivex.common.Utils.UrlEncode(toAddress) + ", " + com.jalvivex.jalvivex.common.Utils.UrlEncode(toCity)));
        } else {
            intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?&daddr=" + com.jalvivex.jalvivex.common.Utils.UrlEncode(toAddress) + ", " + com.jalvivex.jalvivex.common.Utils.UrlEncode(toCity)));
        }

        // This uses the same explicit-when-installed rule as the coordinate overload, so devices
        // without the maps activity fall back to whatever handles the http URL.
        if (com.jalvivex.jalvivex.common.Utils.checkActivityExisted(context, "com.google.android.apps.maps", "com.google.android.maps.MapsActivity")) {
            intent.setComponent(new ComponentName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Passes null origin fields. TextUtils.isEmpty(null) is true, so the destination-only URL is
     * always used.
     */
    public static void GotoDirections(Context context, String address, String city) {
        DppHelper.GotoDirections(context, null, null, address, city);
    }

    /**
     * Opens the calendar app's new-event screen, prefilled, through ACTION_INSERT on
     * Events.CONTENT_URI. Nothing is written to the calendar until the user saves there. Dates are
     * optional: a null begin or end just omits that extra and leaves the time for the user to set.
     */
    public static void AddToCalendar(Context context, Date beginDate, Date endDate, String eventTitle,
                                     String description, String location) {
        Intent calIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI);

        if (beginDate != null) {
            // getTime gives epoch milliseconds, the unit that EXTRA_EVENT_BEGIN_TIME and
            // EXTRA_EVENT_END_TIME take.
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.getTime());
        }

        if (endDate != null) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
        }

        // Title, location and description are always put, even when they are null.
        calIntent.putExtra(CalendarContract.Events.TITLE, eventTitle)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.DESCRIPTION, description);

        // resolveActivity returns null when no installed app handles the insert. The method then
        // does nothing instead of letting startActivity throw ActivityNotFoundException.
        if (calIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(calIntent);
        }
    }

    /**
     * Undated variant: both times are null, so only the title, description and location are
     * prefilled.
     */
    public static void AddToCalendar(Context context, String eventTitle,
                                     String description, String location) {
        DppHelper.AddToCalendar(context, null, null, eventTitle,
                description, location);
    }

    /**
     * Uses the defaults: no recent-updated flag and an empty UTM string.
     */
    public static void GoToNewSearch(Context context, SavedSearch search) {
        DppHelper.GoToNewSearch(context, search, false, "");
    }

    /**
     * Opens a saved search in the app's main screen. It uses LandMainActivity when JalvivexSystem
     * reports a tablet and MainActivity otherwise, with identical action and extras, so the
     * receiving activity reads the same keys either way. The cast needs the SavedSearch instance
     * to be Parcelable at runtime; otherwise a ClassCastException is thrown before anything
     * launches.
     */
    public static void GoToNewSearch(Context context, SavedSearch search, boolean addRecentUpdated, String utmUrl) {
        if (JalvivexSystem.getInstance(context).getIsTablet()) {
            context.startActivity(new Intent()
                    .setAction("SEARCH_SAVED_SEARCH_ACTION")
                    .setClass(context, LandMainActivity.class)
                    .putExtra("SAVED_SEARCH_DETAIL_KEY", (Parcelable) search)
                    .putExtra("ADD_RECENT_UPDATED", addRecentUpdated)
                    .putExtra("UTM_URL_KEY", utmUrl));
        } else {
            context.startActivity(new Intent()
                    .setAction("SEARCH_SAVED_SEARCH_ACTION")
                    .setClass(context, MainActivity.class)
                    .putExtra("SAVED_SEARCH_DETAIL_KEY", (Parcelable) search)
                    .putExtra("ADD_RECENT_UPDATED", addRecentUpdated)
                    .putExtra("UTM_URL_KEY", utmUrl));
        }
    }

    /**
     * Same tablet/phone split as GoToNewSearch, but the search is identified by a path string
     * under SEARCH_PATH_KEY and started with SEARCH_OPEN_WITH_PATH_ACTION.
     */
    public static void GoToSearchWithPath(Context context, String path, String utmUrl) {
        if (JalvivexSystem.getInstance(context).getIsTablet()) {
            context.startActivity(new Intent()
                    .setAction("SEARCH_OPEN_WITH_PATH_ACTION")
                    .setClass(context, LandMainActivity.class)
                    .putExtra("SEARCH_PATH_KEY", path)
                    .putExtra("UTM_URL_KEY", utmUrl));
        } else {
            context.startActivity(new Intent()
                    .setAction("SEARCH_OPEN_WITH_PATH_ACTION")
                    .setClass(context, MainActivity.class)
                    .putExtra("SEARCH_PATH_KEY", path)
                    .putExtra("UTM_URL_KEY", utmUrl));
        }
    }

    /**
     * Shows a share sheet recommending the app. A chooser is created over a plain-text send
     * intent. Every activity that can take that intent is then queried, and each one except email
     * packages gets its own explicit LabeledIntent with text suited to it. These are attached as
     * EXTRA_INITIAL_INTENTS so they show up as extra targets in the chooser.
     */
    public static void ShareApp(final Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // The markup only matters where Html.fromHtml parses it. The tags become formatting, and
        // the newline characters count as ordinary whitespace in HTML, so the parsed message and
        // link are separated only by a space. The plain-text version given to generic apps keeps a
        // real blank line.
        String shareMsg = "<html><meta content=\"text/html; charset=UTF-8\"http-equiv='content-type'><body><br/>Check out how easy it is to find new homes on Nestfinder" +
                "\n\nhttps://nestfinder.example/mobile?utm_campaign=to_a_friend";
        // Email-style intent with a subject, rich text and the message/rfc822 type. The loop below
        // points it at an email package when one is found.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I Love Nestfinder Home Search");
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMsg));
        sendIntent.setType("message/rfc822");

        // Base for both the chooser and the query. Calling toString on the parsed HTML drops the
        // spans, leaving plain text for the text/plain type.
        Intent sendIntentAll = new Intent();
        sendIntentAll.setAction(Intent.ACTION_SEND);
        sendIntentAll.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMsg).toString());
        sendIntentAll.setType("text/plain");

        //showing dialog with platforms that support "share" feature

        Intent intent = Intent.createChooser(sendIntentAll, "Share");
        // With flags 0 the query is not limited to CATEGORY_DEFAULT activities. The list holds the
        // activities that accept a text/plain ACTION_SEND, and each one outside the email packages
        // gets an explicit intent below.
        List<ResolveInfo> infos = pm.queryIntentActivities(sendIntentAll, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        for (ResolveInfo info : infos) {
            Intent targeted = new Intent();
            String pkn = info.activityInfo.packageName;
            // Packages whose name contains android.email are kept out of the custom list. For each
            // one, sendIntent is pointed at it and the Apptentive event house_email_friend is
            // engaged. This happens while the sheet is being built, before the user chooses
            // anything.
            if (pkn.contains("android.email")) {
                sendIntent.setPackage(pkn);
                Apptentive.engage(activity, "house_email_friend");
            } else {
                targeted.setComponent(new ComponentName(pkn, info.activityInfo.name));
                targeted.setAction(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                // Targets are matched by substring tests in this order, and the first match wins.
                // com.facebook gets the message and link on one line. android.gm, or any package
                // containing mail in any case, gets the HTML body, the subject and the rfc822
                // type. Everything else gets plain text with a blank line before the link.
                if (pkn.contains("com.facebook")) {
                    targeted.putExtra(Intent.EXTRA_TEXT, "Check out how easy it is to find new homes on Nestfinder https://nestfinder.example/mobile?utm_campaign=to_a_friend");
                } else if (pkn.contains("android.gm") || pkn.toLowerCase().contains("mail")) {
                    targeted.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMsg));
                    targeted.putExtra(Intent.EXTRA_SUBJECT, "I Love Nestfinder Home Search");
                    targeted.setType("message/rfc822");
                } else {
                    targeted.putExtra(Intent.EXTRA_TEXT, "Check out how easy it is to find new homes on Nestfinder\n\nhttps://nestfinder.example/mobile?utm_campaign=to_a_friend");
                }
                // The icon id in ResolveInfo belongs to the target app, so pkn is passed as the
                // source package that LabeledIntent loads that icon from. The label comes from
                // loadLabel.
                LabeledIntent li = new LabeledIntent(targeted, pkn, info.loadLabel(pm), info.icon);
                intentList.add(li);
            }
        }
        // The array is sized to the list, and an empty list still gives a valid, empty extra.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

        activity.startActivity(intent);
    }

    /**
     * Gives a key-press haptic tick, then opens ShareBottomSheetDialogFragment for the listing,
     * tagged "share" in the activity's support fragment manager.
     */
    public static void shareHomeWithDialog(BaseActivity activity, DppObject dpp) {
        activity.getWindow().getDecorView().getRootView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        ShareBottomSheetDialogFragment fragment = new ShareBottomSheetDialogFragment(dpp);
        fragment.show(activity.getSupportFragmentManager(), "share");
    }

    /**
     * Shares a listing. When dpp is present it first logs a Firebase share event, then builds the
     * same kind of chooser as ShareApp, with listing links tagged by UTM parameters for each
     * target. A non-null preferSharePath is treated as a package name: a matching custom target is
     * launched directly, or else a text share is sent to that package. When it is null, the
     * chooser is shown.
     */
    public static void ShareHome(final Activity activity, DppObject dpp, String preferSharePath) {
        activity.getWindow().getDecorView().getRootView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        Bundle bundle = new Bundle();
        // The event parameter names and the content value come from string resources, so renaming
        // them there changes what analytics receives.
        String contentType = activity.getResources().getString(R.string.para_content_type);
        String contentValue = activity.getResources().getString(R.string.value_property);
        bundle.putString(contentType, contentValue);
        // Analytics fire only for a real listing. FirebaseHelper merges the listing fields first,
        // then four agent parameters are added.
        if (dpp != null) {
            FirebaseHelper.mergeDppToBundle(activity, bundle, dpp);
            if (dpp.getListingAgentData() != null) {
                bundle.putString(activity.getString(R.string.para_agent_name), dpp.getListingAgentData().getFirstName());
                bundle.putString(activity.getString(R.string.para_agent_id), dpp.getListingAgentData().getAgentId());
                bundle.putString(activity.getString(R.string.para_agent_reviews), dpp.getListingAgentData().getReviewCount());
                bundle.putString(activity.getString(R.string.para_agent_rating), dpp.getListingAgentData().getAverageRating());
            } else {
                // Without agent data the four agent keys are still written as empty strings, so
                // every share event carries the same parameter set.
                bundle.putString(activity.getString(R.string.para_agent_name), "");
                bundle.putString(activity.getString(R.string.para_agent_id), "");
                bundle.putString(activity.getString(R.string.para_agent_reviews), "");
                bundle.putString(activity.getString(R.string.para_agent_rating), "");
            }

            // The share event goes out before the chooser is built, so it is logged even if the
            // user later backs out of the sheet.
            String event = activity.getResources().getString(R.string.event_share);
            FirebaseHelper.EventTrack(activity, event, bundle);
        }

        PackageManager pm = activity.getPackageManager();
        // plain-text message of the last generic share target, reused when the preferred app is not listed
        StringBuilder shareSB = new StringBuilder();
        String shareMsg = "<html><meta content=\"text/html; charset=UTF-8\"http-equiv='content-type'><body><br/>Check out this property:<br/>";
        String body = "";
        String subject = "";

        if (dpp != null && !TextUtils.isEmpty(dpp.getDppFullUrl())) {
            body = dpp.getDppFullUrl();
            body = body.replace("https://", "https://www.");
            body += "?utm_source=android-app&utm_medium=mail&utm_campaign=tofriend";
            shareMsg = shareMsg + body;
        }
        // Closes the HTML after the optional link, so the markup is complete whether or not a link
        // was added.
        shareMsg += "<br/></body></html>";
        // The subject uses the session's first name, with a generic sender phrase when none is
        // stored.
        String name = JalvivexSession.getInstance(activity).getFirstName();
        if (TextUtils.isEmpty(name)) {
            subject = "Your friend sent you a link to a home";
        } else {
            subject = name + " sent you a link to a home";
        }

        // Same pair of intents as ShareApp: sendIntent for email with the personalised subject,
        // and sendIntentAll as the plain-text base for the chooser and the query.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMsg));
        sendIntent.setType("message/rfc822");

        Intent sendIntentAll = new Intent();
        sendIntentAll.setAction(Intent.ACTION_SEND);
        sendIntentAll.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMsg).toString());
        sendIntentAll.setType("text/plain");

        //showing dialog with platforms that support "share" feature

        Intent intent = Intent.createChooser(sendIntentAll, "Share");
        // Same query and loop as ShareApp, but each target's text carries the listing link, tagged
        // per target.
        List<ResolveInfo> infos = pm.queryIntentActivities(sendIntentAll, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        for (ResolveInfo info : infos) {
            Intent targeted = new Intent();
            String packageName = info.activityInfo.packageName;
            if (packageName.contains("android.email")) {
                sendIntent.setPackage(packageName);
                Apptentive.engage(activity, "house_email_friend");
            } else {
                targeted.setComponent(new ComponentName(packageName, info.activityInfo.name));
                targeted.setAction(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                // These targets get only the link, tagged utm_medium=facebook, or empty text when
                // the listing has no URL.
                if (packageName.contains("com.facebook")) {
                    if (dpp != null && !TextUtils.isEmpty(dpp.getDppFullUrl())) {
                        body = dpp.getDppFullUrl();
                        body = body.replace("https://", "https://www.");
                        body += "?utm_source=android-app&utm_medium=facebook&utm_campaign=tofriend";
                        targeted.putExtra(Intent.EXTRA_TEXT, body);
                    } else {
                        targeted.putExtra(Intent.EXTRA_TEXT, "");
                    }
                } else if (packageName.contains("android.gm") || packageName.toLowerCase().contains("mail")) {
                    targeted.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMsg));
                    targeted.putExtra(Intent.EXTRA_SUBJECT, subject);
                    targeted.setType("message/rfc822");
                } else {
                    // Rebuilt for each target so each gets its own utm_medium. For package
                    // com.example.chat the text is the heading, a newline, then the www link
                    // ending in
                    // ?utm_source=android-app&utm_medium=com.example.chat&utm_campaign=tofriend.
                    // With no listing URL the text is only the heading.
                    shareSB = new StringBuilder();
                    shareSB.append("Check out this property:\n");
                    if (dpp != null && !TextUtils.isEmpty(dpp.getDppFullUrl()) && !TextUtils.isEmpty(packageName)) {
                        shareSB.append(dpp.getDppFullUrl().replace("https://", "https://www."));
                        shareSB.append("?utm_source=android-app");
                        shareSB.append("&utm_medium=");
                        shareSB.append(packageName);
                        shareSB.append("&utm_campaign=tofriend");
                    }
                    targeted.putExtra(Intent.EXTRA_TEXT, shareSB.toString());
                }
                LabeledIntent li = new LabeledIntent(targeted, packageName, info.loadLabel(pm), info.icon);
                intentList.add(li);
            }
        }
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        // Without a listing nothing further happens: no button-engagement event and no share
        // screen.
        if(dpp == null) {
            return;
        }

        // Analytics failures are logged and swallowed, so they cannot stop the share from opening.
        try {
            AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(activity, dpp);
            AnalyticsHelper.EventButtonEngagedTrack(activity,
                    activity.getResources().getString(R.string.track_share), mapper);
        } catch (Exception ex) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
        }
        // Looks for the first custom target from the preferred package. Email packages never match
        // here because they were kept out of intentList.
        if (preferSharePath != null) {
            for (LabeledIntent li : intentList) {
                if (li.getComponent().getPackageName().equals(preferSharePath)) {
                    // The new intent is limited by package rather than by component and carries
                    // over the matched target's extras and type, so the system resolves the
                    // activity within that package.
                    Intent i01 = new Intent();
                    i01.setPackage(preferSharePath);
                    i01.setAction(Intent.ACTION_SEND);
                    i01.putExtras(li.getExtras());
                    i01.setType(li.getType());
                    activity.startActivity(i01);
                    return;
                }
            }
            // No custom target came from that package, so it receives the plain-text message left
            // in shareSB by the loop. That text is empty if the loop built no generic target.
            Intent i01 = new Intent();
            i01.setPackage(preferSharePath);
            i01.setAction(Intent.ACTION_SEND);
            i01.putExtra(Intent.EXTRA_TEXT, shareSB.toString());
            i01.setType("text/plain");
            activity.startActivity(i01);
            return;
        }

        // No preference was given, so the chooser opens with the custom targets attached.
        activity.startActivity(intent);
    }


    /**
     * Submits a lead for a listing from form fields. dpp is dereferenced on every path past
     * validation and, for non-sell types, in the lead-type rules, so a submission needs a non-null
     * listing. It returns without sending when the fragment is detached or when the name, phone or
     * email fails validation.
     */
    public static <T extends JalvivexFragment> void sendHotlead(T pThis, DppObject dpp, EditText name, EditText phone, EditText email, EditText message, HotleadType leadType, String viewingDay, String readableDay, String viewingTime, String readableTime, String moveInLongTime, String formatedTime) {
        //see which hotlead type should be sent to back-end
        if (leadType != HotleadType.HotleadType_SellHome) {
            // The lead-type rules apply in sequence, and later rules overwrite earlier ones. For
            // an NHS listing, the ContactBuilder and RequestAppointment types are kept and any
            // other type becomes NewHomeSource_RequestInfo. A listing by Jalvivex then forces
            // JalvivexBrokerageListing_Android. Example: an NHS listing sent as ScheduleAViewing
            // becomes RequestInfo, and if it is also listed by Jalvivex it ends as
            // JalvivexBrokerageListing_Android.
            if (dpp != null && dpp.isNHS()) {
                if (leadType == HotleadType.HotleadType_NewHomeSource_ContactBuilder) {
                    // keep the requested type
                } else if (leadType == HotleadType.HotleadType_NewHomeSource_RequestAppointment) {
                    // keep the requested type
                } else {
                    leadType = HotleadType.HotleadType_NewHomeSource_RequestInfo;
                }
            }

            if (dpp.isListingByJalvivex()) {
                leadType = HotleadType.HotleadType_JalvivexBrokerageListing_Android;
            }

            // A rental whose MLS id is 4002 or 4001 gets the matching NewRentalRequestInfo type. A
            // missing MLS, an id of zero or any other id leaves the type as it is.
            if (dpp.isRentals() && dpp.getMls() != null && dpp.getMls().getId() != 0) {
                if (dpp.getMls().getId() == 4002) {
                    leadType = HotleadType.NewRentalRequestInfo_AL_Android;
                }
                if (dpp.getMls().getId() == 4001) {
                    leadType = HotleadType.NewRentalRequestInfo_Zumper_Android;
                }
            }
        }

        //SET tempNeedLegalPopup
        boolean needLegalPopup = JalvivexSession.getInstance(pThis.getActivity()).isNeedShowLegalPopup();
        //SET HIS NITIAL VALUE (DO NOT WANT TO SEE POPUP WHEN CLEAR FOCUS)
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(false);
        //SEPARATE FOCUS
        name.requestFocus();
        name.clearFocus();
        // Each field gains and then loses focus while the legal-popup flag is off, so any
        // focus-change listeners on these fields run without showing the popup. The saved flag is
        // restored right after.
        phone.requestFocus();
        phone.clearFocus();
        email.requestFocus();
        email.clearFocus();

        //RE-ASSSIGN isNeedShowLegalPopup TEMPORARY VALUE
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(needLegalPopup);

        // Text is read only after the focus pass. The name keeps its spaces for storage, while
        // phone and email are trimmed before validation.
        String fullName = name.getText().toString();
        String strPhone = phone.getText().toString().trim();
        String strEmail = email.getText().toString().trim();

        //VALIDATION
        if (pThis.getActivity() == null) {
            // A detached fragment has no activity to read resources from, so the submission is
            // dropped silently.
            return;
        }

        final Context context = pThis.getActivity();
        String spaceSpan = context.getResources().getString(R.string.space);

        StringBuilder errorSB = new StringBuilder();
        boolean isValid = true;
        //validating full name
        if (TextUtils.isEmpty(fullName.trim())) {
            isValid = false;
        }

        // Every check runs, and any failure clears isValid. Phone and email must be non-empty and
        // pass the Regphone and Regemail checks in common Utils.
        if (TextUtils.isEmpty(strPhone) || !com.jalvivex.jalvivex.common.Utils.Regphone(strPhone)) {
            isValid = false;

        }

        //vadlidating email
        if (TextUtils.isEmpty(strEmail) || !com.jalvivex.jalvivex.common.Utils.Regemail(strEmail)) {
            isValid = false;
        }
        // Rejections are reported to analytics only when a listing exists, with the lead type
        // code, its enum name and the error text. Analytics errors are logged, and the method
        // still returns without sending.
        if (!isValid) {
            if (dpp == null) {
                return;
            }

            try {
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(pThis.getActivity(), dpp);
                mapper.leadType(leadType.getCode());
                mapper.leadName(leadType.name());
                mapper.error(errorSB.toString());
                AnalyticsHelper.EventButtonLeadTrack(pThis.getActivity(),
                        pThis.getActivity().getResources().getString(R.string.track_lead_rejected), mapper);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
            }
            return;

        }

        // Codes are compared as strings, ignoring case, so this matches when the resolved type has
        // the ScheduleAViewing or NewHomeSource_RequestAppointment code. The session then stores
        // propertyId_viewingDay_viewingTime_formatedTime; for P1, Mon, 10:00 and 10 AM that is
        // P1_Mon_10:00_10 AM.
        if (String.valueOf(leadType.getCode()).equalsIgnoreCase(String.valueOf(HotleadType.HotleadType_ScheduleAViewing.getCode()))
                || String.valueOf(leadType.getCode()).equalsIgnoreCase(String.valueOf(HotleadType.HotleadType_NewHomeSource_RequestAppointment.getCode()))) {
            String scheduleViewData = dpp.getPropertyId() + "_" + viewingDay + "_" + viewingTime + "_" + formatedTime;
            JalvivexSession.getInstance(pThis.getActivity()).setScheduleViewPropertyId(scheduleViewData);
        }

        // separateName splits the full name. This method sends only element 0, while the sell
        // senders also use elements 1 and 2 as the middle and last names.
        String[] names = com.jalvivex.jalvivex.common.Utils.separateName(fullName);

        // Contact details are saved and committed before the request is built, so later forms,
        // such as sendSellHotlead which reads them back, see what the user typed.
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadEmail(strEmail);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadName(fullName);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadPhoneNumber(strPhone);
        JalvivexSession.getInstance(pThis.getActivity()).CommitSession();

        //create hotlead message
        String hotleadMsg = pThis.getActivity().getString(R.string.msg_hint);
        // The message field is optional. Whitespace-only text keeps the msg_hint default, while
        // non-blank text is sent untrimmed.
        if (message != null) {
            String strMessage = message.getText().toString().trim();
            if (!TextUtils.isEmpty(strMessage)) {
                hotleadMsg = message.getText().toString();
            }
        }

        // Prepare move in data for rental listings
        String moveInDate = "";
        // For rentals only, new Date(String) parses moveInLongTime with the legacy Date.parse
        // rules and throws IllegalArgumentException when it cannot. The result is formatted as
        // yyyy/MM/dd in the default time zone. Other listings send an empty move-in.
        if (dpp.isRentals()) {
            Date date = new Date(moveInLongTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            moveInDate = simpleDateFormat.format(date);
        }

        // The session zip is overwritten only with a non-empty listing zip.
        if (!Utils.isNullOrEmpty(dpp.getZipCode())) {
            JalvivexSession.getInstance(context).setHotLeadZipCode(dpp.getZipCode());
        }

        HotleadRequest _lastHotleadRequest;
        // The builder takes its arguments by position: first name, email, phone, lead code,
        // listing location and ids, price, the MLS number (null becomes an empty string), the city
        // code as text, an empty string, the listing path and readableTime.
        HotleadRequest.Builder hotleadRequestBuilder = new HotleadRequest.Builder(names[0], strEmail, strPhone, leadType.getCode(), dpp.getZipCode(), dpp.getAddress(), dpp.getState(), dpp.getPropertyId(), dpp.getPriceRaw(), dpp.getMlsNumber() == null ? "" : dpp.getMlsNumber(), String.valueOf(dpp.getCityCode()), dpp.getId(), "", dpp.getPath(), readableTime);

        // The timezone offset comes from the device, and a null session uid is sent as an empty
        // string. The rental listing id fills both listing-id fields.
        hotleadRequestBuilder.hotLeadTimezone(com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet())
                .message(hotleadMsg)
                .publicRecordId(dpp.getPublicRecordId())
                .propertyType(dpp.getPropertyTypeName())
                .scheduleDateInTime(String.valueOf(readableDay))
                .moveIn(moveInDate)
                .zumperListingId(dpp.getRentalListingId())
                .rentalListingId(dpp.getRentalListingId())
                .addHhsDetails(dpp)
                .userId(JalvivexSession.getInstance(pThis.getActivity()).getUid() != null ? JalvivexSession.getInstance(pThis.getActivity()).getUid() : "");

        //ADD AGENT_ID TO HOTLEAD REQUEST BUILDER
        if (dpp.getListingAgentData() != null && !TextUtils.isEmpty(dpp.getListingAgentData().getAgentId())) {
            hotleadRequestBuilder.requestAgentId(dpp.getListingAgentData().getAgentId());
        }
        // SubmissionAttrs is attached on both branches. Only its veteran flag depends on the
        // session checkbox setting.
        SubmissionAttrs submissionAttrs = new SubmissionAttrs();
        //ADD VETERAN VALUE TO SEND TO HOTLEAD REQUEST BUILDER
        if (JalvivexSession.getInstance(pThis.getActivity()).isCheckboxVeteranLeadEnabled()) {
            submissionAttrs.setIsVeteran(true);
            //set submission data
            hotleadRequestBuilder.submissionAttrs(submissionAttrs);
        } else {
            //set submission data
            hotleadRequestBuilder.submissionAttrs(submissionAttrs);
        }

        //FIRE EVENT FOR SEND HotLead
        Bundle bundle = new Bundle();
        // The Firebase generate-lead event is logged, with lead_state set to the submit value plus
        // the listing fields, before the request is handed off. It records the attempt, not the
        // server's answer.
        String contentType = pThis.getActivity().getResources().getString(R.string.para_lead_state);
        String contentValue = pThis.getActivity().getResources().getString(R.string.value_submit);
        bundle.putString(contentType, contentValue);
        FirebaseHelper.mergeDppToBundle(pThis.getActivity(), bundle, dpp);
        String event = pThis.getActivity().getResources().getString(R.string.event_generate_lead);
        FirebaseHelper.EventTrack(pThis.getActivity(), event, bundle);

        // updatePageDetails(dpp) runs on the built request before it is sent. The same object is
        // passed as both arguments of sendHotlead.
        _lastHotleadRequest = hotleadRequestBuilder.build();
        _lastHotleadRequest.updatePageDetails(dpp);

        // send the hotlead
        pThis.taskServer.sendHotlead(_lastHotleadRequest, _lastHotleadRequest);
    }

    /**
     * Variant of sendHotlead for values already collected as strings. It applies the same
     * lead-type rules and validation but has no focus pass and no SubmissionAttrs. It returns
     * false when the fragment is detached or validation fails, and true only once the request has
     * been handed to taskServer.
     */
    public static <T extends JalvivexFragment> boolean sendHotleadFromAssignedAgentSMS(T pThis, DppObject dpp, String fullName, String strPhone, String strEmail, String messageText, HotleadType leadType, String viewingDay, String readableDay, String viewingTime, String readableTime, String moveInLongTime, String formatedTime) {
        //see which hotlead type should be sent to back-end
        if (leadType != HotleadType.HotleadType_SellHome) {
            if (dpp != null && dpp.isNHS()) {
                if (leadType == HotleadType.HotleadType_NewHomeSource_ContactBuilder) {
                    // keep the requested type
                } else if (leadType == HotleadType.HotleadType_NewHomeSource_RequestAppointment) {
                    // keep the requested type
                } else {
                    leadType = HotleadType.HotleadType_NewHomeSource_RequestInfo;
                }
            }

            if (dpp.isListingByJalvivex()) {
                leadType = HotleadType.HotleadType_JalvivexBrokerageListing_Android;
            }

            if (dpp.isRentals() && dpp.getMls() != null && dpp.getMls().getId() != 0) {
                if (dpp.getMls().getId() == 4002) {
                    leadType = HotleadType.NewRentalRequestInfo_AL_Android;
                }
                if (dpp.getMls().getId() == 4001) {
                    leadType = HotleadType.NewRentalRequestInfo_Zumper_Android;
                }
            }
        }

        //SET tempNeedLegalPopup
        boolean needLegalPopup = JalvivexSession.getInstance(pThis.getActivity()).isNeedShowLegalPopup();
        //SET HIS NITIAL VALUE (DO NOT WANT TO SEE POPUP WHEN CLEAR FOCUS)
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(false);
        //RE-ASSSIGN isNeedShowLegalPopup TEMPORARY VALUE
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(needLegalPopup);

        //VALIDATION
        if (pThis.getActivity() == null) {
            return false;
        }

        final Context context = pThis.getActivity();
        String spaceSpan = context.getResources().getString(R.string.space);

        StringBuilder errorSB = new StringBuilder();
        boolean isValid = true;
        //validating full name
        if (TextUtils.isEmpty(fullName.trim())) {
            isValid = false;
        }

        // strPhone and strEmail are not trimmed here, so any surrounding spaces reach Regphone and
        // Regemail as they are.
        if (TextUtils.isEmpty(strPhone) || !com.jalvivex.jalvivex.common.Utils.Regphone(strPhone)) {
            isValid = false;

        }

        //vadlidating email
        if (TextUtils.isEmpty(strEmail) || !com.jalvivex.jalvivex.common.Utils.Regemail(strEmail)) {
            isValid = false;
        }

        if (!isValid) {
            if (dpp == null) {
                return false;
            }

            try {
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(pThis.getActivity(), dpp);
                mapper.leadType(leadType.getCode());
                mapper.leadName(leadType.name());
                mapper.error(errorSB.toString());
                AnalyticsHelper.EventButtonLeadTrack(pThis.getActivity(),
                        pThis.getActivity().getResources().getString(R.string.track_lead_rejected), mapper);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
            }
            return false;

        }

        if (String.valueOf(leadType.getCode()).equalsIgnoreCase(String.valueOf(HotleadType.HotleadType_ScheduleAViewing.getCode()))
                || String.valueOf(leadType.getCode()).equalsIgnoreCase(String.valueOf(HotleadType.HotleadType_NewHomeSource_RequestAppointment.getCode()))) {
            String scheduleViewData = dpp.getPropertyId() + "_" + viewingDay + "_" + viewingTime + "_" + formatedTime;
            JalvivexSession.getInstance(pThis.getActivity()).setScheduleViewPropertyId(scheduleViewData);
        }

        String[] names = com.jalvivex.jalvivex.common.Utils.separateName(fullName);

        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadEmail(strEmail);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadName(fullName);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadPhoneNumber(strPhone);
        JalvivexSession.getInstance(pThis.getActivity()).CommitSession();

        //create hotlead message
        String hotleadMsg = pThis.getActivity().getString(R.string.msg_hint);
        // messageText is used as given. TextUtils.isEmpty treats whitespace-only text as
        // non-empty, so "  " replaces the default, unlike the trimmed test in sendHotlead.
        if (messageText != null) {
            if (!TextUtils.isEmpty(messageText)) {
                hotleadMsg = messageText;
            }
        }

        // Prepare move in data for rental listings
        String moveInDate = "";
        if (dpp.isRentals()) {
            Date date = new Date(moveInLongTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            moveInDate = simpleDateFormat.format(date);
        }

        if (!Utils.isNullOrEmpty(dpp.getZipCode())) {
            JalvivexSession.getInstance(context).setHotLeadZipCode(dpp.getZipCode());
        }

        HotleadRequest _lastHotleadRequest;
        HotleadRequest.Builder hotleadRequestBuilder = new HotleadRequest.Builder(names[0], strEmail, strPhone, leadType.getCode(), dpp.getZipCode(), dpp.getAddress(), dpp.getState(), dpp.getPropertyId(), dpp.getPriceRaw(), dpp.getMlsNumber() == null ? "" : dpp.getMlsNumber(), String.valueOf(dpp.getCityCode()), dpp.getId(), "", dpp.getPath(), readableTime);

        hotleadRequestBuilder.hotLeadTimezone(com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet())
                .message(hotleadMsg)
                .publicRecordId(dpp.getPublicRecordId())
                .propertyType(dpp.getPropertyTypeName())
                .scheduleDateInTime(String.valueOf(readableDay))
                .moveIn(moveInDate)
                .zumperListingId(dpp.getRentalListingId())
                .rentalListingId(dpp.getRentalListingId())
                .addHhsDetails(dpp)
                .userId(JalvivexSession.getInstance(pThis.getActivity()).getUid() != null ? JalvivexSession.getInstance(pThis.getActivity()).getUid() : "");

        //ADD AGENT_ID TO HOTLEAD REQUEST BUILDER
        if (dpp.getListingAgentData() != null && !TextUtils.isEmpty(dpp.getListingAgentData().getAgentId())) {
            hotleadRequestBuilder.requestAgentId(dpp.getListingAgentData().getAgentId());
        }

        //FIRE EVENT FOR SEND HotLead
        Bundle bundle = new Bundle();
        String contentType = pThis.getActivity().getResources().getString(R.string.para_lead_state);
        String contentValue = pThis.getActivity().getResources().getString(R.string.value_submit);
        bundle.putString(contentType, contentValue);
        FirebaseHelper.mergeDppToBundle(pThis.getActivity(), bundle, dpp);
        String event = pThis.getActivity().getResources().getString(R.string.event_generate_lead);
        FirebaseHelper.EventTrack(pThis.getActivity(), event, bundle);

        _lastHotleadRequest = hotleadRequestBuilder.build();
        _lastHotleadRequest.updatePageDetails(dpp);

        // send the hotlead
        pThis.taskServer.sendHotlead(_lastHotleadRequest, _lastHotleadRequest);
        // Reached only after taskServer.sendHotlead has been called.
        return true;
    }

    /**
     * Lead for an agent with no listing. The form also carries a zip that must be non-empty and
     * pass RegZipcode. Rejections are always reported, using a mapper built from the activity
     * alone. On success the zip goes into the session and the request, the message defaults to an
     * empty string instead of msg_hint, and updateMyAgentPageDetails supplies the page details in
     * place of a listing.
     */
    public static <T extends JalvivexFragment> void sendAgentHotlead(T pThis, EditText name, EditText phone, EditText email, EditText message, EditText zip, HotleadType leadType, String triggerSurface) {
        //SET tempNeedLegalPopup
        boolean needLegalPopup = JalvivexSession.getInstance(pThis.getActivity()).isNeedShowLegalPopup();
        //SET HIS NITIAL VALUE (DO NOT WANT TO SEE POPUP WHEN CLEAR FOCUS)
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(false);
        //SEPARATE FOCUS
        name.requestFocus();
        name.clearFocus();
        phone.requestFocus();
        phone.clearFocus();
        email.requestFocus();
        email.clearFocus();
        zip.requestFocus();
        zip.clearFocus();

        //RE-ASSSIGN isNeedShowLegalPopup TEMPORARY VALUE
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(needLegalPopup);

        String fullName = name.getText().toString();
        // Phone, email and zip are trimmed, while the name is kept as typed for storage.
        String strPhone = phone.getText().toString().trim();
        String strEmail = email.getText().toString().trim();
        String strZipcode = zip.getText().toString().trim();

        //VALIDATION
        if (pThis.getActivity() == null) {
            return;
        }

        final Context context = pThis.getActivity();
        String spaceSpan = context.getResources().getString(R.string.space);

        StringBuilder errorSB = new StringBuilder();
        boolean isValid = true;
        //validating full name
        if (TextUtils.isEmpty(fullName.trim())) {
            isValid = false;
        }

        if (TextUtils.isEmpty(strPhone) || !com.jalvivex.jalvivex.common.Utils.Regphone(strPhone)) {
            isValid = false;
        }

        //vadlidating email
        if (TextUtils.isEmpty(strEmail) || !com.jalvivex.jalvivex.common.Utils.Regemail(strEmail)) {
            isValid = false;
        }

        //validating zipcode
        if (TextUtils.isEmpty(strZipcode) || !com.jalvivex.jalvivex.common.Utils.RegZipcode(strZipcode)) {
            isValid = false;
        }

        if (!isValid) {
            try {
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(pThis.getActivity());
                mapper.leadType(leadType.getCode());
                mapper.leadName(leadType.name());
                mapper.error(errorSB.toString());
                AnalyticsHelper.EventButtonLeadTrack(pThis.getActivity(),
                        pThis.getActivity().getResources().getString(R.string.track_lead_rejected), mapper);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
            }

            return;
        }

        String[] names = com.jalvivex.jalvivex.common.Utils.separateName(fullName);

        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadEmail(strEmail);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadName(fullName);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadPhoneNumber(strPhone);
        JalvivexSession.getInstance(pThis.getActivity()).CommitSession();

        //create hotlead message
        String hotleadMsg = "";
        if (message != null) {
            String strMessage = message.getText().toString().trim();
            if (!TextUtils.isEmpty(strMessage)) {
                hotleadMsg = message.getText().toString();
            }
        }

        if (!Utils.isNullOrEmpty(strZipcode)) {
            JalvivexSession.getInstance(context).setHotLeadZipCode(strZipcode);
        }

        HotleadRequest _lastHotleadRequest;
        // Listing slots are null, the price is 0 and one slot is an empty string. The zip takes
        // the slot the listing variants fill with the listing zip, and triggerSurface takes the
        // last slot, which holds readableTime for listings.
        HotleadRequest.Builder hotleadRequestBuilder = new HotleadRequest.Builder(names[0], strEmail, strPhone, leadType.getCode(), strZipcode, null, null, null, 0, null, null, null, "", null, triggerSurface);

        hotleadRequestBuilder.hotLeadTimezone(com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet())
                .message(hotleadMsg)
                .publicRecordId(null)
                .propertyType(null)
                .scheduleDateInTime(null)
                .moveIn(null)
                .zumperListingId(null)
                .rentalListingId(null)
                .userId(JalvivexSession.getInstance(pThis.getActivity()).getUid() != null ? JalvivexSession.getInstance(pThis.getActivity()).getUid() : "");

        //FIRE EVENT FOR SEND HotLead
        Bundle bundle = new Bundle();
        String contentType = pThis.getActivity().getResources().getString(R.string.para_lead_state);
        String contentValue = pThis.getActivity().getResources().getString(R.string.value_submit);
        bundle.putString(contentType, contentValue);
        String event = pThis.getActivity().getResources().getString(R.string.event_generate_lead);
        FirebaseHelper.EventTrack(pThis.getActivity(), event, bundle);

        _lastHotleadRequest = hotleadRequestBuilder.build();
        _lastHotleadRequest.updateMyAgentPageDetails();

        // send the hotlead
        pThis.taskServer.sendHotlead(_lastHotleadRequest, _lastHotleadRequest);
    }

    /**
     * Sell lead from a form, with the address passed in as strings. Validation is one
     * short-circuit chain, so after the first failure the later checks are skipped; the name,
     * street, phone, email and zip must all be present and valid. The message is always msg_hint,
     * separateName supplies the first, middle and last names, and no listing fields are merged
     * into the Firebase event.
     */
    public static <T extends JalvivexFragment> void sendNewSellHotlead(T pThis, String strStreet, EditText zip, String city, String stateCode,
                                                                     EditText name, EditText email, EditText phone,
                                                                     HotleadType leadType, String previousTriggerSurface) {
        //SET tempNeedLegalPopup
        boolean needLegalPopup = JalvivexSession.getInstance(pThis.getActivity()).isNeedShowLegalPopup();
        //SET HIS NITIAL VALUE (DO NOT WANT TO SEE POPUP WHEN CLEAR FOCUS)
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(false);
        //SEPARATE FOCUS
        name.requestFocus();
        name.clearFocus();
        phone.requestFocus();
        phone.clearFocus();
        email.requestFocus();
        email.clearFocus();
        zip.requestFocus();
        zip.clearFocus();

        //RE-ASSSIGN isNeedShowLegalPopup TEMPORARY VALUE
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(needLegalPopup);

        String fullName = name.getText().toString();
        String strPhone = phone.getText().toString().trim();
        String strEmail = email.getText().toString().trim();
        String strZipcode = zip.getText().toString().trim();

        //VALIDATION
        if (pThis.getActivity() == null) {
            return;
        }

        StringBuilder errorSB = new StringBuilder();
        boolean isValid = true;

        // The chain runs in this order: name, street, phone, email, zip.
        isValid = !TextUtils.isEmpty(fullName.trim());
        isValid = isValid && !TextUtils.isEmpty(strStreet.trim());
        isValid = isValid && !TextUtils.isEmpty(strPhone) && com.jalvivex.jalvivex.common.Utils.Regphone(strPhone);

        //vadlidating email
        isValid = isValid && !TextUtils.isEmpty(strEmail) && com.jalvivex.jalvivex.common.Utils.Regemail(strEmail);
        //validating zipcode
        isValid = isValid && !TextUtils.isEmpty(strZipcode) && com.jalvivex.jalvivex.common.Utils.RegZipcode(strZipcode);

        if (!isValid) {
            try {
                // The mapper is built with a null listing because this flow has none.
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(pThis.getActivity(), null);
                mapper.leadType(leadType.getCode());
                mapper.leadName(leadType.name());
                mapper.error(errorSB.toString());
                AnalyticsHelper.EventButtonLeadTrack(pThis.getActivity(),
                        pThis.getActivity().getResources().getString(R.string.track_lead_rejected), mapper);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
            }
            return;
        }

        String[] names = com.jalvivex.jalvivex.common.Utils.separateName(fullName);

        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadEmail(strEmail);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadName(fullName);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadPhoneNumber(strPhone);
        JalvivexSession.getInstance(pThis.getActivity()).CommitSession();

        //create hotlead message
        String hotleadMsg = pThis.getActivity().getString(R.string.msg_hint);

        HotleadRequest _lastHotleadRequest;
        // strStreet and stateCode take the address and state slots, and city takes the slot the
        // listing variants fill with the city code. The MLS number is an empty string and the
        // price is 0.
        HotleadRequest.Builder hotleadRequestBuilder = new HotleadRequest.Builder(names[0], strEmail, strPhone, leadType.getCode(), strZipcode, strStreet, stateCode, null, 0, "", city, null, "", null, previousTriggerSurface);

        hotleadRequestBuilder.hotLeadTimezone(com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet())
                .lastName(names[2])
                .message(hotleadMsg)
                .publicRecordId(null)
                .middleName(names[1])
                .propertyType(null)
                .userId(JalvivexSession.getInstance(pThis.getActivity()).getUid() == null ? "" : JalvivexSession.getInstance(pThis.getActivity()).getUid())
                .scheduleDateInTime("");

        //FIRE EVENT FOR SEND HotLead
        Bundle bundle = new Bundle();
        String contentType = pThis.getActivity().getResources().getString(R.string.para_lead_state);
        String contentValue = pThis.getActivity().getResources().getString(R.string.value_submit);
        bundle.putString(contentType, contentValue);
        String event = pThis.getActivity().getResources().getString(R.string.event_generate_lead);
        FirebaseHelper.EventTrack(pThis.getActivity(), event, bundle);

        _lastHotleadRequest = hotleadRequestBuilder.build();
        // updatePageDetailsForSell sets sell-page details in place of a listing page.
        _lastHotleadRequest.updatePageDetailsForSell();

        // send the hotlead
        pThis.taskServer.sendHotlead(_lastHotleadRequest, _lastHotleadRequest);
    }

    /**
     * Agent lead from the signed-in user's profile. The full name, phone and login email come from
     * JalvivexSession, not from a form, and the only field passed, name, supplies the message
     * text. Nothing is written back to the session, the zip is empty and there is no focus pass.
     * The flag save and restore leave the legal-popup setting unchanged.
     */
    public static <T extends JalvivexFragment> void sendAgentHotlead(T pThis, EditText name, HotleadType leadType, String triggerSurface) {
        //SET tempNeedLegalPopup
        boolean needLegalPopup = JalvivexSession.getInstance(pThis.getActivity()).isNeedShowLegalPopup();
        //SET HIS NITIAL VALUE (DO NOT WANT TO SEE POPUP WHEN CLEAR FOCUS)
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(false);
        //RE-ASSSIGN isNeedShowLegalPopup TEMPORARY VALUE
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(needLegalPopup);

        //VALIDATION
        if (pThis.getActivity() == null) {
            return;
        }

        final Context context = pThis.getActivity();
        // These come from the account values in the session, not from the hot-lead values that the
        // form senders store.
        String fullName = JalvivexSession.getInstance(pThis.getActivity()).getFullName();
        String strPhone = JalvivexSession.getInstance(pThis.getActivity()).getPhoneNumber();
        String strEmail = JalvivexSession.getInstance(pThis.getActivity()).getLoginEmail();
        String spaceSpan = context.getResources().getString(R.string.space);

        StringBuilder errorSB = new StringBuilder();
        boolean isValid = true;
        //validating full name
        if (TextUtils.isEmpty(fullName.trim())) {
            isValid = false;
        }

        if (TextUtils.isEmpty(strPhone) || !com.jalvivex.jalvivex.common.Utils.Regphone(strPhone)) {
            isValid = false;
        }

        //vadlidating email
        if (TextUtils.isEmpty(strEmail) || !com.jalvivex.jalvivex.common.Utils.Regemail(strEmail)) {
            isValid = false;
        }

        if (!isValid) {
            try {
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(pThis.getActivity());
                mapper.leadType(leadType.getCode());
                mapper.leadName(leadType.name());
                mapper.error(errorSB.toString());
                AnalyticsHelper.EventButtonLeadTrack(pThis.getActivity(),
                        pThis.getActivity().getResources().getString(R.string.track_lead_rejected), mapper);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
            }

            return;
        }

        String[] names = com.jalvivex.jalvivex.common.Utils.separateName(fullName);

        //create hotlead message
        String hotleadMsg = "";
        // The text of name becomes the lead message. Blank text leaves the message empty, and
        // non-blank text is sent untrimmed.
        if (name != null) {
            String strMessage = name.getText().toString().trim();
            if (!TextUtils.isEmpty(strMessage)) {
                hotleadMsg = name.getText().toString();
            }
        }

        HotleadRequest _lastHotleadRequest;
        HotleadRequest.Builder hotleadRequestBuilder = new HotleadRequest.Builder(names[0], strEmail, strPhone, leadType.getCode(), "", null, null, null, 0, null, null, null, "", null, triggerSurface);

        hotleadRequestBuilder.hotLeadTimezone(com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet())
                .message(hotleadMsg)
                .publicRecordId(null)
                .propertyType(null)
                .scheduleDateInTime(null)
                .moveIn(null)
                .zumperListingId(null)
                .rentalListingId(null)
                .userId(JalvivexSession.getInstance(pThis.getActivity()).getUid() != null ? JalvivexSession.getInstance(pThis.getActivity()).getUid() : "");

        //FIRE EVENT FOR SEND HotLead
        Bundle bundle = new Bundle();
        String contentType = pThis.getActivity().getResources().getString(R.string.para_lead_state);
        String contentValue = pThis.getActivity().getResources().getString(R.string.value_submit);
        bundle.putString(contentType, contentValue);
        String event = pThis.getActivity().getResources().getString(R.string.event_generate_lead);
        FirebaseHelper.EventTrack(pThis.getActivity(), event, bundle);

        _lastHotleadRequest = hotleadRequestBuilder.build();
        _lastHotleadRequest.updateMyAgentPageDetails();

        // send the hotlead
        pThis.taskServer.sendHotlead(_lastHotleadRequest, _lastHotleadRequest);
    }

    /**
     * Sell lead built from contact values stored earlier through the hot-lead setters, plus
     * property details passed in. hotleadSelledBy must be non-blank and fills the address slot of
     * the request. Rejections are reported only when a listing exists. On success the values are
     * saved back and the name is split into first, middle and last.
     */
    public static <T extends JalvivexFragment> void sendSellHotlead(T pThis, DppObject dpp, String hotleadSelledBy, String hotLeadZipCode,
                                                                  String propertyCity, String propertyPath, String propertyPropertyNumId,
                                                                  String propertyStateCode, String propertyPropertyId,
                                                                  int propertyId, String propertyMlsNumber, String propertyPropertyTypeName,
                                                                  HotleadType leadType, String previousTriggerSurface) {
        //GET HOTLEAD VALUE
        String fullName = JalvivexSession.getInstance(pThis.getActivity()).getHotLeadName();
        // Read before validation, so these are whatever was last stored through the hot-lead
        // setters, for example by sendHotlead after a valid form.
        String strPhone = JalvivexSession.getInstance(pThis.getActivity()).getHotLeadPhoneNumber();
        String strEmail = JalvivexSession.getInstance(pThis.getActivity()).getHotLeadEmail();
        String strZipCode = hotLeadZipCode;

        //SET tempNeedLegalPopup
        boolean needLegalPopup = JalvivexSession.getInstance(pThis.getActivity()).isNeedShowLegalPopup();
        //SET HIS NITIAL VALUE (DO NOT WANT TO SEE POPUP WHEN CLEAR FOCUS)
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(false);
        //RE-ASSSIGN isNeedShowLegalPopup TEMPORARY VALUE
        JalvivexSession.getInstance(pThis.getActivity()).setIsNeedShowLegalPopup(needLegalPopup);

        //VALIDATION
        if (pThis.getActivity() == null) {
            return;
        }

        pThis.getActivity().getResources().getString(R.string.space);

        StringBuilder errorSB = new StringBuilder();
        boolean isValid = true;
        //validating full name
        if (TextUtils.isEmpty(fullName.trim())) {
            isValid = false;
        }

        // hotleadSelledBy is trimmed only for the emptiness test; the untrimmed value is sent.
        if (TextUtils.isEmpty(hotleadSelledBy.trim())) {
            isValid = false;
        }

        if (TextUtils.isEmpty(strPhone) || !com.jalvivex.jalvivex.common.Utils.Regphone(strPhone)) {
            isValid = false;

        }

        //vadlidating email
        if (TextUtils.isEmpty(strEmail) || !com.jalvivex.jalvivex.common.Utils.Regemail(strEmail)) {
            isValid = false;
        }

        if (!isValid) {
            if (dpp == null) {
                return;
            }

            try {
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(pThis.getActivity(), dpp);
                mapper.leadType(leadType.getCode());
                mapper.leadName(leadType.name());
                mapper.error(errorSB.toString());
                AnalyticsHelper.EventButtonLeadTrack(pThis.getActivity(),
                        pThis.getActivity().getResources().getString(R.string.track_lead_rejected), mapper);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppHelper.class.getName(), ex);
            }
            return;
        }

        String[] names = com.jalvivex.jalvivex.common.Utils.separateName(fullName);

        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadEmail(strEmail);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadName(fullName);
        JalvivexSession.getInstance(pThis.getActivity()).setHotLeadPhoneNumber(strPhone);
        JalvivexSession.getInstance(pThis.getActivity()).CommitSession();

        //create hotlead message
        String hotleadMsg = pThis.getActivity().getString(R.string.msg_hint);

        HotleadRequest _lastHotleadRequest;
        // Property details are passed through by position, and a null MLS number becomes an empty
        // string.
        HotleadRequest.Builder hotleadRequestBuilder = new HotleadRequest.Builder(names[0], strEmail, strPhone, leadType.getCode(), strZipCode, hotleadSelledBy, propertyStateCode, propertyPropertyId, propertyId, propertyMlsNumber == null ? "" : propertyMlsNumber, propertyCity, propertyPropertyNumId, "", propertyPath, previousTriggerSurface);

        hotleadRequestBuilder.hotLeadTimezone(com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet())
                .lastName(names[2])
                .message(hotleadMsg)
                .middleName(names[1])
                .propertyType(propertyPropertyTypeName)
                .userId(JalvivexSession.getInstance(pThis.getActivity()).getUid() == null ? "" : JalvivexSession.getInstance(pThis.getActivity()).getUid())
                .scheduleDateInTime("");

        // In this method, publicRecordId is set from dpp only when dpp has agent data with an id,
        // together with that agent id.
        if (dpp != null && dpp.getListingAgentData() != null && !TextUtils.isEmpty(dpp.getListingAgentData().getAgentId())) {
            hotleadRequestBuilder.publicRecordId(dpp.getPublicRecordId());
            hotleadRequestBuilder.requestAgentId(dpp.getListingAgentData().getAgentId());
        }

        //FIRE EVENT FOR SEND HotLead
        Bundle bundle = new Bundle();
        String contentType = pThis.getActivity().getResources().getString(R.string.para_lead_state);
        String contentValue = pThis.getActivity().getResources().getString(R.string.value_submit);
        bundle.putString(contentType, contentValue);
        FirebaseHelper.mergeDppToBundle(pThis.getActivity(), bundle, dpp);
        String event = pThis.getActivity().getResources().getString(R.string.event_generate_lead);
        FirebaseHelper.EventTrack(pThis.getActivity(), event, bundle);

        _lastHotleadRequest = hotleadRequestBuilder.build();
        // As in sendNewSellHotlead, the request gets sell-page details rather than listing-page
        // details.
        _lastHotleadRequest.updatePageDetailsForSell();

        // send the hotlead
        pThis.taskServer.sendHotlead(_lastHotleadRequest, _lastHotleadRequest);
    }

    /**
     * Builds a new SimpleHome for the recently viewed list by copying values from viewSimpleHome
     * through its getters and setters. viewSimpleHome must be non-null. One value is chosen rather
     * than copied straight across: the price per sqft, see below.
     */
    public static SimpleHome convertViewSimpleHomeForRecentlyView(SimpleHome viewSimpleHome) {
        SimpleHome iSimpleHome = new SimpleHome();
        iSimpleHome.setAddress(viewSimpleHome.getAddress());
        iSimpleHome.setAddress(viewSimpleHome.getAddress());
        iSimpleHome.setSubPremise(viewSimpleHome.getSubPremise());
        iSimpleHome.setFullAddress(viewSimpleHome.getFullAddress());
        iSimpleHome.setCity(viewSimpleHome.getCity());
        iSimpleHome.setCityCode(viewSimpleHome.getCityCode());
        iSimpleHome.setCounty(viewSimpleHome.getCounty());
        iSimpleHome.setCountyId(viewSimpleHome.getCountyId());
        iSimpleHome.setClosePrice(viewSimpleHome.getClosePrice());
        iSimpleHome.setDaysOnJalvivex(viewSimpleHome.getDaysOnJalvivex());
        iSimpleHome.setDaysOnJalvivexRaw(viewSimpleHome.getDaysOnJalvivexRaw());
        iSimpleHome.setId(viewSimpleHome.getId());
        iSimpleHome.setTnImgPath(viewSimpleHome.getTnImgPath());
        iSimpleHome.setImagesURL(viewSimpleHome.getImagesURL());
        iSimpleHome.setLatitude(viewSimpleHome.getLatitude());
        iSimpleHome.setListDate(viewSimpleHome.getListDate());
        iSimpleHome.setListingOfficePhone(viewSimpleHome.getListingOfficePhone());
        iSimpleHome.setListPrice(viewSimpleHome.getListPrice());
        iSimpleHome.setLongitude(viewSimpleHome.getLongitude());
        iSimpleHome.setLotSize(viewSimpleHome.getLotSize());
        iSimpleHome.setSqftTotal(viewSimpleHome.getSqftTotal());
        iSimpleHome.setSqftTotalRaw(viewSimpleHome.getSqftTotalRaw());
        iSimpleHome.setMlsDbNumber(viewSimpleHome.getMlsDbNumber());
        iSimpleHome.setMls(viewSimpleHome.getMls());
        iSimpleHome.setMlsNumber(viewSimpleHome.getMlsNumber());
        iSimpleHome.setNeighborhoodName(viewSimpleHome.getNeighborhoodName());
        iSimpleHome.setBath(viewSimpleHome.getBath());
        iSimpleHome.setBed(viewSimpleHome.getBed());
        iSimpleHome.setOpenHouses(viewSimpleHome.getOpenHouses());
        iSimpleHome.setOfficeListName(viewSimpleHome.getOfficeListName());
        iSimpleHome.setOfficeListPhone(viewSimpleHome.getOfficeListPhone());
        iSimpleHome.setPhotoCount(viewSimpleHome.getPhotoCount());
        iSimpleHome.setPriceRaw(viewSimpleHome.getPriceRaw());
        iSimpleHome.setPrice(viewSimpleHome.getPrice());
        iSimpleHome.setPriceSeo(viewSimpleHome.getPriceSeo());
        iSimpleHome.setPropertyType(viewSimpleHome.getPropertyType());
        iSimpleHome.setPropertyTypeValue(viewSimpleHome.getPropertyTypeValue());
        iSimpleHome.setState(viewSimpleHome.getState());
        iSimpleHome.setStatus(viewSimpleHome.getStatus());
        iSimpleHome.setYearBuilt(viewSimpleHome.getYearBuilt());
        iSimpleHome.setZipCode(viewSimpleHome.getZipCode());
        iSimpleHome.setPath(viewSimpleHome.getPath());
        iSimpleHome.setHouseRealStatus(viewSimpleHome.getHouseRealStatus());
        iSimpleHome.setListingOfficeDescription(viewSimpleHome.getListingOfficeDescription());
        iSimpleHome.setHoafee(viewSimpleHome.getHoafee());
        iSimpleHome.setPriceChange(viewSimpleHome.getPriceChange());
        iSimpleHome.setPriceChangedDate(viewSimpleHome.getPriceChangedDate());
        iSimpleHome.setExactMatched(viewSimpleHome.isExactMatched());
        iSimpleHome.setIsSold(viewSimpleHome.isSold());
        iSimpleHome.setLabel(viewSimpleHome.getLabel());
        iSimpleHome.setLabelclass(viewSimpleHome.getLabelclass());
        iSimpleHome.setLotSizeUnit(viewSimpleHome.getLotSizeUnit());
        iSimpleHome.setSqftTotalUnit(viewSimpleHome.getSqftTotalUnit());
        iSimpleHome.setIstDateLLFormat(viewSimpleHome.getIstDateLLFormat());
        // For land or lot homes, as reported by isIsLandOrLot, getRoundOfPricePerAcre goes into
        // the pricePerSqft slot, so readers of pricePerSqft see the per-acre figure for them.
        // Other homes copy the per-sqft value.
        if (viewSimpleHome.isIsLandOrLot()) {
            iSimpleHome.setPricePerSqft(viewSimpleHome.getRoundOfPricePerAcre());
        } else {
            iSimpleHome.setPricePerSqft(viewSimpleHome.getPricePerSqft());
        }
        iSimpleHome.setHideDaysOnJalvivex(viewSimpleHome.isHideDaysOnJalvivex());
        iSimpleHome.setNotDOM(viewSimpleHome.isNotDOM());
        iSimpleHome.setShowBroker(viewSimpleHome.isShowBroker());
        iSimpleHome.setShowMLSLogo(viewSimpleHome.isShowMLSLogo());
        iSimpleHome.setShowMLSNum(viewSimpleHome.isShowMLSNum());
        iSimpleHome.setIncludeMlsDesToBroker(viewSimpleHome.isIncludeMlsDesToBroker());
        iSimpleHome.setHidenNewTag(viewSimpleHome.isHidenNewTag());
        iSimpleHome.setHidePhotoCountCompliance(viewSimpleHome.isHidePhotoCountCompliance());
        iSimpleHome.setShowDataFirm(viewSimpleHome.isShowDataFirm());
        iSimpleHome.setHideListingPriceAndDate(viewSimpleHome.isHideListingPriceAndDate());
        iSimpleHome.setMlsDescription(viewSimpleHome.getMlsDescription());
        iSimpleHome.setIsViewed(viewSimpleHome.isViewed());
        iSimpleHome.setDatalabel(viewSimpleHome.getDatalabel());
        iSimpleHome.setListingByJalvivex(viewSimpleHome.isListingByJalvivex());
        iSimpleHome.setPropertyId(viewSimpleHome.getPropertyId());
        iSimpleHome.setFavId(viewSimpleHome.getFavId());
        iSimpleHome.setListDateFormat(viewSimpleHome.getListDateFormat());
        iSimpleHome.setLabelDisplayName(viewSimpleHome.getLabelDisplayName());
        iSimpleHome.setNoteData(viewSimpleHome.getNoteData());
        iSimpleHome.setPropertyTypeName(viewSimpleHome.getPropertyTypeName());
        iSimpleHome.setNeighborhoodN(viewSimpleHome.getNeighborhoodN());
        iSimpleHome.setIsFavorite(viewSimpleHome.isFavorite());
        // The raw per-sqft value is copied unchanged for every home, including land, so it can
        // differ from the pricePerSqft set above.
        iSimpleHome.setPricePerSqftRaw(viewSimpleHome.getPricePerSqftRaw());
        iSimpleHome.setPriceEstValue(viewSimpleHome.getPriceEstValue());
        iSimpleHome.setDistance(viewSimpleHome.getDistance());
        iSimpleHome.setAvgPricePerSqft(viewSimpleHome.getAvgPricePerSqft());
        // isLandOrLot is copied through setIsLandOrLot, while the branch above tested
        // isIsLandOrLot.
        iSimpleHome.setIsLandOrLot(viewSimpleHome.isLandOrLot());

        return iSimpleHome;
    }
}
