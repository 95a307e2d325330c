/*
 * Activity with no layout of its own that opens for an incoming link, reads the link's path
 * segments into its screen fields, and then finishes. onCreate logs the intent and calls
 * parseData, which fills screenParam, screenHint, screenEvent, token and the flags. If no known
 * segment matched, onCreate asks Firebase Dynamic Links to resolve the link, finishing when none
 * is found or the lookup fails. onResume runs after onCreate and finishes the activity when
 * parseData set screenParam or the notifications flag.
 */
package com.jalvivex.jalvivex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.jalvivex.jalvivex.models.DeepLinkDetails;

import java.util.List;

import will.android.library.Logs;

public class DeepLinkingActivity extends BaseActivity {

    /**
     * Segment keywords compared by parseData. The two client hints also serve as screenHint
     * values.
     */
    public static String DEEP_LINK_CLIENT_DETAILS_HINT = "brokerageclientlist";
    public static String DEEP_LINK_CLIENT_LIST_HINT = "clientlist";
    public static String DEEP_LINK_SEGMENT_ACTIVITY_ACCOUNT_HINT = "activate_account";
    public static String DEEP_LINK_SEGMENT_RESET_PASSWORD_HINT = "set_password";

    /**
     * Set in onCreate so the anonymous success listener can finish this activity.
     */
    public DeepLinkingActivity instance;

    public String token;
    public String screenParam = null;
    public String screenHint = null;
    public String screenEvent = null;
    public boolean loadNotifications = false;
    public boolean isSetPassword = false;
    public boolean isActivityAccount = false;
    /**
     * Stays true unless parseData matches a known segment, in which case the dynamic link lookup
     * is skipped.
     */
    public boolean needToGetDynamicLink = true;

    public final DeepLinkDetails filterDeepLinkDetails = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        String appLinkAction = getIntent().getAction();
        Uri appLinkData = getIntent().getData();
        Logs.I("check deep", " deep Link uri = " + appLinkData);
        Logs.I("check deep", " deep Link action = " + appLinkAction);
        // Runs before the lookup check because it is what clears needToGetDynamicLink. The intent
        // must carry data, since parseData reads its path segments without a null check.
        parseData(appLinkData);
        handleIntent(getIntent());

        if (needToGetDynamicLink) {
            // The listeners are bound to this activity, so they are removed if it stops before the
            // task completes.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(appLinkData)
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            Logs.I("check deep", "deep Link getDynamicLink:pendingDynamicLinkData = " + pendingDynamicLinkData);
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }

                            // A resolved link is only logged and the activity stays open. With no
                            // pending data or no link, it finishes.
                            if (deepLink != null && deepLink.toString() != null) {
                                Logs.I("check deep", " here deepLink = " + deepLink);
                            } else {
                                instance.finish();
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Logs.I("check deep", "deep Link getDynamicLink:onFailure", e);
                            finish();
                        }
                    });
        }
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // Only VIEW intents that carry data are handled, and then only logged.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String recipeId = data.getLastPathSegment();
            Logs.I("check deep", "deep Link getDynamicLink:appData = " + Uri.parse("content://provider.example/recipe/").buildUpon().appendPath(recipeId).build());
        }
    }

    public final void parseData(Uri appLinkData) {
        // Segments are checked in path order, and the first one matching a screen keyword ends the
        // loop.
        List<String> segments = appLinkData.getPathSegments();
        if ((segments != null) && (segments.size() > 0)) {
            for (String segment : segments) {
                Logs.I("check  deep", " path seg = " + segment + " " + appLinkData.getQuery());
                // Client segments do not break the loop, so a later keyword segment can still
                // overwrite the fields set here.
                if (segment.equals(DEEP_LINK_CLIENT_DETAILS_HINT) || segment.equals(DEEP_LINK_CLIENT_LIST_HINT)) {
                    // Example: a link ending in clientlist?cid=42 gives screenHint
                    // brokerageclientlist, screenParam /42 and screenEvent webview_url.
                    if (appLinkData.getQueryParameter("cid") != null) {
                        screenHint = DEEP_LINK_CLIENT_DETAILS_HINT;
                        screenParam = "/" + appLinkData.getQueryParameter("cid");
                        screenEvent = "webview_url";
                    } else {
                        if (filterDeepLinkDetails != null && appLinkData.getQueryParameter("stage") != null) {
                            filterDeepLinkDetails.setStage(appLinkData.getQueryParameter("stage"));
                        }

                        if (filterDeepLinkDetails != null && appLinkData.getQueryParameter("tag") != null) {
                            filterDeepLinkDetails.setTag(appLinkData.getQueryParameter("tag"));
                        }

                        // Without cid, the last segment decides. A path ending in /clientlist
                        // gives the list with an empty screenParam, while /clientlist/77 gives
                        // details with screenParam /77?backpage=native.
                        if (appLinkData.getLastPathSegment().equals(DEEP_LINK_CLIENT_DETAILS_HINT) || appLinkData.getLastPathSegment().equals(DEEP_LINK_CLIENT_LIST_HINT)) {
                            screenHint = DEEP_LINK_CLIENT_LIST_HINT;
                            screenParam = "";
                        } else {
                            screenHint = DEEP_LINK_CLIENT_DETAILS_HINT;
                            screenParam = "/" + appLinkData.getLastPathSegment() + "?backpage=native";
                            screenEvent = "webview_url";
                        }
                    }
                    Logs.I("check  deep", " path screenParam = " + screenParam + " screenEvent = " + screenEvent);
                    needToGetDynamicLink = false;
                }

                if (segment.equals("dashboard")) {
                    screenParam = "/dashboard";
                    screenHint = "dashboard";
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("listings")) {
                    // The whole query string is forwarded. With no query, getQuery returns null
                    // and the text becomes /listings?null.
                    screenParam = "/listings?" + appLinkData.getQuery();
                    screenHint = "listings";
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("transactionlist")) {
                    screenParam = "/transactionlist";
                    screenHint = "transactionlist";
                    screenEvent = "webview_transactions";
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("profile") || segment.equals("profiles")) {
                    screenParam = "/profile";
                    screenHint = "profile";
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("agentlist")) { // show client list
                    screenParam = "/" + DEEP_LINK_CLIENT_LIST_HINT;
                    screenHint = DEEP_LINK_CLIENT_LIST_HINT;
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("map")) { // show client list
                    screenParam = "/" + DEEP_LINK_CLIENT_LIST_HINT;
                    screenHint = DEEP_LINK_CLIENT_LIST_HINT;
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("todo") || segment.equals("tasks")) {
                    screenParam = "/tasks";
                    screenHint = "tasks";
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals("notifications")) {
                    // Sets only the flag and leaves screenParam null, so onResume finishes through
                    // the loadNotifications branch.
                    loadNotifications = true;
                    needToGetDynamicLink = false;
                    break;
                } else if (segment.equals(DEEP_LINK_SEGMENT_ACTIVITY_ACCOUNT_HINT) || segment.equals(DEEP_LINK_SEGMENT_RESET_PASSWORD_HINT)) {
                    // screenParam keeps the bare segment with no leading slash. The token query
                    // parameter is stored as given and may be null.
                    screenParam = segment;
                    token = appLinkData.getQueryParameter("token");

                    if (segment.equals(DEEP_LINK_SEGMENT_RESET_PASSWORD_HINT)) {
                        isSetPassword = true;
                    } else {
                        isActivityAccount = true;
                    }

                    needToGetDynamicLink = false;
                    break;
                }
            }
        }
        Logs.I("check deep ", " screenParam = " + screenParam + " screenHint = " + screenHint);
    }

    public final void launchActivity() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any non-null screenParam finishes through launchActivity, including the empty one from a
        // client list link.
        if (screenParam != null) {
            launchActivity();
        } else {
            if (loadNotifications) {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutResourceId() {
        // A non-positive id makes BaseActivity hand content creation to activityCampt instead of
        // inflating a layout.
        return -1;
    }
}
