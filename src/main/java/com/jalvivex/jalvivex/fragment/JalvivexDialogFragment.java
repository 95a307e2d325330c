/*
 * Shows a dialog fragment with a fixed layout and sends each analytics screen event at most once
 * per fragment instance. A UTM value given to newInstance travels through the argument bundle into
 * utmUrl in onCreate. The first screen event sent carries that value and then clears it, so later
 * events go out without it. sendScreenEventOnce checks isNeedSendScreenEvent, posts to
 * AnalyticsHelper and, when a key is given, to FirebaseHelper, then marks the resolved screen name
 * in sentScreenTrackCountMapper.
 */
package com.jalvivex.jalvivex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.util.HashMap;

import will.android.library.Logs;
import will.android.library.Utils;

public class JalvivexDialogFragment extends DialogFragment {
    private static final String PARAM_UTM = "utm";
    /**
     * Keyed by the resolved screen string, not the resource id; a value of 1 means the event was
     * sent, and a missing key means it was not.
     */
    public final HashMap<String, Integer> sentScreenTrackCountMapper = new HashMap<String, Integer>();
    public String utmUrl = null;

    /**
     * Use this factory method to create a new instance of
     * JalvivexDialogFragment
     *
     * @return A new instance of fragment JalvivexDialogFragment.
     */
    public static JalvivexDialogFragment newInstance(String utm) {
        JalvivexDialogFragment fragment = new JalvivexDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the value survives when the framework recreates the fragment
        // through the empty constructor.
        args.putString(PARAM_UTM, utm);
        fragment.setArguments(args);
        return fragment;
    }

    public JalvivexDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            utmUrl = getArguments().getString(PARAM_UTM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_jalvivex_dialog, container, false);
    }

    public boolean isNeedSendScreenEvent(int screen_track) {
        try {
            String screenTrack = getResources().getString(screen_track);

            // Example: the first call finds no entry and returns true; once sendScreenEventOnce
            // has put 1, the same screen returns false. A failed resource lookup falls through to
            // false, so nothing is sent.
            return sentScreenTrackCountMapper.get(screenTrack) == null || sentScreenTrackCountMapper.get(screenTrack) < 1;

        } catch (Exception e) {
        }

        return false;
    }

    public void sendScreenEventOnce(int screen_track, AnalyticsScreenPropertiesMapper params, int firebaseScreenTrackKey) {
        try {
            String screenTrack = getResources().getString(screen_track);

            if (isNeedSendScreenEvent(screen_track)) {
                if(!Utils.isNullOrEmpty(utmUrl)){
                    params.setUtmURL(utmUrl);
                    utmUrl = null;
                }
                AnalyticsHelper.ScreenTrack(getActivity(), screenTrack, params);
                if(firebaseScreenTrackKey != 0)
                    FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(firebaseScreenTrackKey));
                // Marked only after both tracking calls return; an exception above leaves the
                // entry unset, so a later call tries again.
                sentScreenTrackCountMapper.put(screenTrack, 1);
                Logs.I("check once", "sendScreenEventOnce: sent event = " + screenTrack);
            }
        } catch (Exception e) {
            Logs.E("Error", " failed to send screen event msg = " + e.getMessage(), e);
        }
    }

    public void sendScreenEventOnce(int screen_track, int firebaseScreenTrackKey) {
        if (isNeedSendScreenEvent(screen_track)) {
            AnalyticsScreenPropertiesMapper params = new AnalyticsScreenPropertiesMapper(getActivity()).build();
            if(!Utils.isNullOrEmpty(utmUrl)){
                params.setUtmURL(utmUrl);
                // Cleared here, so the overload called next finds no UTM value and does not set it
                // a second time.
                utmUrl = null;
            }
            sendScreenEventOnce(screen_track, params, firebaseScreenTrackKey);
        }
    }

}
