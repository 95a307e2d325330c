/*
 * Abstract base for login fragments, holding the permission names requested from Facebook, a
 * launch type that starts at 1, and a callback to the host. The host activity becomes the listener
 * on attach and is dropped on detach. bindSegmentIdentify forwards the user's email, phone and
 * token to analytics.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class FacebookFragment extends JalvivexFragment {

    /**
     * The list is created with capacity 5 and filled with two entries by the static block below.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = new ArrayList<String>(5);

    static {
        FACEBOOK_PERMISSIONS.add("email");
        FACEBOOK_PERMISSIONS.add("public_profile");
    }

    public LoginResultInterface listener;

    public int launchType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void bindSegmentIdentify(String username, String firstName, String lastName, String email,
                                    String phone, String token) {

        AnalyticsHelper.IdentifyTrack(getActivity(), email, phone, token);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements
        // LoginResultInterface, so every hosting activity must implement it.
        listener = (LoginResultInterface) context;
    }

    @Override
    public void onDetach() {
        // Cleared before detaching, so any code that reports a login result after this sees a null
        // listener.
        listener = null;
        super.onDetach();
    }

    public void setLaunchType(int launchType) {
        this.launchType = launchType;
    }

    public interface LoginResultInterface {

        public <T> void LoginSuccessFully(T t);
    }

}
