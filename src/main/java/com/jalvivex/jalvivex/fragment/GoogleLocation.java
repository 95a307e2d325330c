/*
 * Wraps the fused location provider for one activity. startLocation creates the client lazily, and
 * startLocationRequest asks for high-accuracy fixes every 10000 ms, delivered on the main looper.
 * Each fix passes through the fixed updates relay to whichever listener is set at that moment.
 * startLocationRequest returns quietly while the client is null, so startLocation must come first.
 * stopLocation and onStop remove the updates and drop the client, so a later request needs
 * startLocation again.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.jalvivex.jalvivex.common.Utils;

/**
 * Location helper of the map screens: while a request runs, each fix goes to the current listener.
 */
public class GoogleLocation {

    public final Activity activity;
    public FusedLocationProviderClient client;
    public LocationListener locationListener;
    /**
     * One relay object is registered and removed, so the listener can be swapped without
     * registering again. While the listener is null, fixes are dropped.
     */
    public final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationListener != null) locationListener.onLocationChanged(location);
        }
    };

    public GoogleLocation(Activity activity) {
        this.activity = activity;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    public void startLocation() {
        if (client == null && activity != null) client = LocationServices.getFusedLocationProviderClient(activity);
    }

    public void stopLocation() {
        stopLocationRequest();
        client = null;
    }

    public void onStop() {
        stopLocation();
    }

    public void startLocationRequest() {
        if (client == null) return;
        try {
            client.requestLocationUpdates(new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build(), updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            Utils.printErrorMessage(GoogleLocation.class.getName(), e);
        }
    }

    public void stopLocationRequest() {
        if (client != null) client.removeLocationUpdates(updates);
    }
}
