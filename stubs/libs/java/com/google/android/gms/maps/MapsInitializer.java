// Stand-in for Google Maps SDK (play-services-maps) MapsInitializer: nothing to load, the renderer asked for is granted.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {}

    public static synchronized int initialize(Context context) { return 0; }

    public static synchronized int initialize(Context context, Renderer preferred, OnMapsSdkInitializedCallback callback) {
        if (callback != null) callback.onMapsSdkInitialized(preferred == null ? Renderer.LATEST : preferred);
        return 0;
    }
}
