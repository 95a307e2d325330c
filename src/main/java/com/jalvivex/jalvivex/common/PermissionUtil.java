/*
 * Checks and requests the location and phone runtime permissions. requestLocationPermission picks
 * one of three paths. It shows a rationale snackbar whose OK button requests the permission, shows
 * a toast pointing to settings when a request has been made before, or otherwise requests
 * directly. Both request paths use request code 2.
 */
package com.jalvivex.jalvivex.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

public abstract class PermissionUtil {

    /**
     * Both location permissions are requested together as one array.
     */
    public static final String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static boolean isLocationPermissionGranted(Context context) {
        if (context == null) return false;

        // Returns true only when both fine and coarse location are granted. Having just one of
        // them counts as not granted.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPhonePermissionGranted(Context context){
        if (context == null) return false;

        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(final Fragment fragment, View view) {

        final Context mContext = fragment.getActivity();
        // The rationale check is true if either location permission was denied before without
        // "don't ask again". In that case the request waits for the snackbar's OK, and an
        // analytics event is logged.
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                || fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

            PermissionUtil.createCustomPermissionSnackbar(mContext, view, mContext.getResources().getString(R.string.permission_location_rationale), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.requestPermissions(PERMISSION_LOCATION, 2);
                }
            });
            AnalyticsHelper.EventButtonEngagedTrack(fragment.getContext(),fragment.getResources().getString(R.string.track_notification_location_reject_click),null);
        } else {
            // With no rationale to show, the session flag separates a first request from an
            // earlier refusal. After a refusal the user is only told to change the setting.
            if (JalvivexSession.getInstance(mContext).isPermissionHaveRequested()) {
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.update_location_setting), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            } else {
                // The always-deny flag is cleared before the first direct request.
                JalvivexSession.getInstance(mContext).setIsPermissionAlwaysDeny(false);

                fragment.requestPermissions(PERMISSION_LOCATION, 2);
            }
        }
    }

    public static void createCustomPermissionSnackbar(Context mContext, View view, String message, View.OnClickListener onClickListener) {
        // LENGTH_INDEFINITE keeps the snackbar visible until the OK action or another dismissal.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setTextColor(Utils.getColor(mContext, R.color.color_4a4a4a));
        snackbar.setBackgroundTint(Utils.getColor(mContext, R.color.color_white));
        snackbar.setAction(mContext.getResources().getString(R.string.lbl_ok), onClickListener).show();
    }
}
