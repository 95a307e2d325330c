// Stand-in for Google Maps SDK (play-services-maps) StreetViewPanorama: there is no Street View service here, so every
// position is reported as having no panorama (a null location), as the SDK reports a place without imagery.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private OnStreetViewPanoramaChangeListener listener;

    StreetViewPanorama() {}

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) { this.listener = listener; }

    public void setPosition(LatLng position) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onStreetViewPanoramaChange(null); });
    }
}
