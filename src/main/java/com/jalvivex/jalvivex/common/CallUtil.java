/*
 * Starts a phone call to an agent through a confirmation dialog and reports analytics for it.
 * callToAgent gives AlertUtils.showCallJalvivex a pair of callbacks, then logs an initiate event
 * itself. Each callback picks an event name from the entry point, logs it through AnalyticsHelper,
 * and sends one lead event to FirebaseHelper with the listing data merged in. showCallAgentConfirm
 * is a separate plain AlertDialog that opens the phone app for an AgentInfo and sends no tracking.
 */
package com.jalvivex.jalvivex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneFragment;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

public class CallUtil {

    /**
     * Entry point of a call, which selects the event names that are logged. Only DPP_HEADER gets
     * the header names; DPP_FOOTER, DSP, ALL_CATEGORY_PHOTOS and ALL_WEB_PHOTOS share the default
     * names; NONE and CATEGORY_PHOTOS reach the default branches, which throw.
     */
    public enum InitiateFrom {
        NONE,
        DPP_HEADER,
        DPP_FOOTER,
        DSP,
        CATEGORY_PHOTOS,
        ALL_CATEGORY_PHOTOS,
        ALL_WEB_PHOTOS;
    }

    /**
     * The dialog is requested first, and the initiate event is logged only after showCallJalvivex
     * returns, so an unsupported initiateFrom throws after the dialog request. The phone number
     * and agent name go only to the dialog; analytics properties come from dppInfo.
     */
    public static void callToAgent(final String phoneNumber, final String agentName, final DppObject dppInfo, final Context context, final InitiateFrom initiateFrom) {
        AlertUtils.showCallJalvivex(context, new AlertUtils.ICallTrack() {
            @Override
            public void track() {
                // DPP_HEADER logs track_call_jalvivex_header and the other four supported values
                // log track_call_jalvivex.
                String callTrack;
                switch (initiateFrom){
                    case DPP_FOOTER:
                    case ALL_CATEGORY_PHOTOS:
                    case ALL_WEB_PHOTOS:
                    case DSP:
                        callTrack = context.getString(R.string.track_call_jalvivex);
                        break;
                    case DPP_HEADER:
                        callTrack = context.getString(R.string.track_call_jalvivex_header);
                        break;
                    // Logs under the DppPhoneFragment tag and throws before any event is sent, so
                    // the exception comes out of whatever AlertUtils code runs this callback.
                    default:
                        Utils.printErrorMessage(DppPhoneFragment.class.getName(), "unknown call start initiate From ");
                        throw new RuntimeException("unknown call start initiate From ");
                }
                AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(context, dppInfo);
                AnalyticsHelper.EventButtonAcquireTrack(context, callTrack, analyticsEventPropertiesMapper);

                // The Firebase lead event carries the phone lead state plus the merged listing
                // fields; the cancel callback sends the same event with the same bundle contents.
                Bundle bundle = new Bundle();
                bundle.putString(context.getResources().getString(R.string.para_lead_state), context.getResources().getString(R.string.value_phone));
                FirebaseHelper.mergeDppToBundle(context, bundle, dppInfo);
                FirebaseHelper.EventTrack(context, context.getResources().getString(R.string.event_generate_lead), bundle);
            }

            @Override
            public void trackCancelCall() {
                String callTrack;

                // Same entry-point mapping as track, but with the _cancel event names.
                switch (initiateFrom) {
                    case DPP_FOOTER:
                    case ALL_CATEGORY_PHOTOS:
                    case ALL_WEB_PHOTOS:
                    case DSP:
                        callTrack = context.getString(R.string.track_call_jalvivex_cancel);
                        break;
                    case DPP_HEADER:
                        callTrack = context.getString(R.string.track_call_jalvivex_header_cancel);
                        break;
                    default:
                        Utils.printErrorMessage(DppPhoneFragment.class.getName(), "unknown call cancel initiate From ");
                        throw new RuntimeException("unknown call cancel initiate From ");
                }
                AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(context, dppInfo);
                AnalyticsHelper.EventButtonEngagedTrack(context, callTrack, analyticsEventPropertiesMapper);

                Bundle bundle = new Bundle();
                bundle.putString(context.getResources().getString(R.string.para_lead_state), context.getResources().getString(R.string.value_phone));
                FirebaseHelper.mergeDppToBundle(context, bundle, dppInfo);
                FirebaseHelper.EventTrack(context, context.getResources().getString(R.string.event_generate_lead), bundle);
            }
        }, phoneNumber, agentName);

        String callTrigger = context.getString(R.string.track_call_jalvivex_initiate);
        switch (initiateFrom) {
            case DPP_FOOTER:
            case ALL_CATEGORY_PHOTOS:
            case ALL_WEB_PHOTOS:
            case DSP:
                callTrigger = context.getString(R.string.track_call_jalvivex_initiate);
                break;
            case DPP_HEADER:
                callTrigger = context.getString(R.string.track_call_jalvivex_header_initiate);
                break;
            // This throw happens in the caller's own call, right after the dialog was requested,
            // so callers must pass one of the five supported values.
            default:
                Utils.printErrorMessage(DppPhoneFragment.class.getName(), "unknown call trigger initiate From ");
                throw new RuntimeException("unknown call trigger initiate From ");
        }
        AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(context, dppInfo);
        // Here the mapper's built result is passed, whereas both callbacks pass the mapper object
        // itself.
        AnalyticsHelper.EventButtonEngagedTrack(context, callTrigger, analyticsEventPropertiesMapper.build());
    }


    /**
     * No analytics are sent on this path, and agentInfo must be non-null because the title and
     * message read its first name.
     */
    public static void showCallAgentConfirm(final AgentInfo agentInfo, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Call " + agentInfo.getAgentFirstName());
        builder.setMessage("Would you like to call " + agentInfo.getAgentFirstName() + " ?");

        builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppsUtil.Companion.openPhoneApp(agentInfo.getPhone(), context);
            }
        });

        builder.setNegativeButton("Maybe Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
