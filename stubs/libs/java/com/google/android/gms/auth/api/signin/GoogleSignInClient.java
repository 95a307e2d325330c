// Stand-in for Google Sign-In (play-services-auth): gives the intent that starts a sign-in, and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Context context;

    GoogleSignInClient(Context context) { this.context = context; }

    /** No activity answers it here: the start or a test answers it with GoogleSignIn.resultIntent(account). */
    public Intent getSignInIntent() { return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName()); }

    /** Nothing is kept signed in, so there is nothing to undo. */
    public Task<Void> signOut() { return Tasks.forResult(null); }
}
