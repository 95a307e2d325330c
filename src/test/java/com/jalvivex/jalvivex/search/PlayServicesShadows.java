/*
 * Robolectric shadows make the test device report Play services as available and give out a fused
 * location client that delivers the static fix. The Availability shadow answers every availability
 * check with SUCCESS. The FusedLocation shadow builds a dynamic proxy that stands in for the whole
 * client interface. A three-argument requestLocationUpdates call with a LocationListener gets the
 * fix posted on the looper it names. Every call that returns a Task gets an already completed task
 * with a null result, and every other call returns null.
 */
package com.jalvivex.jalvivex.search;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device with Play services (as android-build's example ShadowGoogleApiAvailability) whose fused location provider reports the fix set here. */
public class PlayServicesShadows {
    /**
     * Read only when the posted callback runs, not when updates are requested, so a test can set
     * it any time before the caller's looper runs the post; left unset, the listener receives
     * null.
     */
    public static Location fix;

    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(LocationServices.class)
    public static class FusedLocation {
        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("requestLocationUpdates") && args.length == 3 && args[1] instanceof LocationListener) {
                            // Posting on the looper from the third argument delivers the fix later
                            // on that looper, as a real update would, instead of inside the
                            // request call.
                            new Handler((Looper) args[2]).post(() -> ((LocationListener) args[1]).onLocationChanged(fix));
                        }
                        // Completed tasks let the app's success listeners fire without any
                        // location work being done.
                        return method.getReturnType() == Task.class ? Tasks.forResult(null) : null;
                    });
        }
    }
}
