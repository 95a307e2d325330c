// Part of the Google Maps stand-in (no counterpart in the SDK): what markers and shapes ask of the map that holds them.
package com.google.android.gms.maps.model;

public interface MapHost {
    void remove(Object shape);

    void showInfoWindow(Marker marker, boolean show);

    void redraw();
}
