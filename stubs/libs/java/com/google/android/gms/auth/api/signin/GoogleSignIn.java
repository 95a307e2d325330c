// Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not here: the result of the sign-in
// activity is an intent carrying the account the start or a test chose (resultIntent); no account = cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) { return new GoogleSignInClient(context); }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                data.getStringExtra("email"), data.getStringExtra("displayName")));
    }

    /** The data the sign-in activity returns for the account (what the user picked on a device). */
    public static Intent resultIntent(GoogleSignInAccount account) {
        return new Intent().putExtra("id", account.getId()).putExtra("idToken", account.getIdToken())
                .putExtra("email", account.getEmail()).putExtra("displayName", account.getDisplayName());
    }
}
