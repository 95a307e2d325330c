package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in for the login and register screens: the options, the client, its intent and the
 * account from its result.
 */
public class GoogleLoginHelper {
    /**
     * Web client of the app's Google project (google_services.xml), whose id token the server checks.
     */
    public static final String SERVER_CLIENT_ID = "123456789012-jalvivex.apps.googleusercontent.com";

    public GoogleSignInOptions getGso() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestEmail()
                .build();
    }

    public GoogleSignInOptions getGsoNoToken() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
    }

    public GoogleSignInClient getGoogleSignInClient(Activity activity, GoogleSignInOptions gso) {
        return GoogleSignIn.getClient(activity, gso);
    }

    /**
     * The sign-in client does all the work, so no separate API client is kept; callers release it
     * inside a try.
     */
    public GoogleApiClient getGoogleApiClient(Activity activity, GoogleSignInOptions gso,
                                              GoogleApiClient.OnConnectionFailedListener listener) {
        return null;
    }

    public Intent getSignInIntent(GoogleSignInClient client, GoogleApiClient apiClient) {
        return client.getSignInIntent();
    }

    public Task<GoogleSignInAccount> getTask(Intent data) {
        return GoogleSignIn.getSignedInAccountFromIntent(data);
    }

    /**
     * Null when the sign-in failed or was cancelled.
     */
    public GoogleSignInAccount getHandleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            return completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            return null;
        }
    }

    public void googleLogout(Activity activity, GoogleSignInClient client, GoogleSignInOptions gso) {
        client.signOut();
    }
}
