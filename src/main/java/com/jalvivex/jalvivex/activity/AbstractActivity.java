/*
 * Adds a Google Play services check to the navigation activity base. The check returns true only
 * on SUCCESS. Otherwise it returns false after showing the platform's resolution dialog with
 * request code 256 when the user can fix the problem, or a centered short toast when not.
 */
package com.jalvivex.jalvivex.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalvivex.jalvivex.R;

public abstract class AbstractActivity extends NavigationActivity {
    public final boolean checkGooglePlayService() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, resultCode, 256);
            } else {
                Toast toast = Toast.makeText(this, R.string.google_play_service_unuserrecoverableerror, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return false;
        }
        return true;
    }
}
