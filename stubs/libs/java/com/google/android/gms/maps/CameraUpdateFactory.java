// Stand-in for Google Maps SDK (play-services-maps) CameraUpdateFactory: bounds are framed with Web Mercator arithmetic.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each update is a function that the map runs in moveCamera. frame fits the bounds' Web Mercator
 * span into the size less twice the padding, zooming to log2 of that ratio at 256 dp tiles, with
 * tilt and bearing zero as in the SDK.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(map -> position); }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.clampZoom(zoom), 0, 0));
    }

    /** Frames the bounds in the map's padded view; throws while the map has no size (before layout), as the SDK does. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            int[] size = map.paddedSize();
            if (size[0] <= 0 || size[1] <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            return frame(map, bounds, size[0], size[1], padding);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> frame(map, bounds, width, height, padding));
    }

    private static CameraPosition frame(GoogleMap map, LatLngBounds b, int width, int height, int padding) {
        double scale = Projection.TILE_DP * map.density();
        double west = Projection.worldX(b.southwest.longitude, scale), east = Projection.worldX(b.northeast.longitude, scale);
        if (east < west) east += scale;
        double north = Projection.worldY(b.northeast.latitude, scale), south = Projection.worldY(b.southwest.latitude, scale);
        double fit = Math.min((width - 2.0 * padding) / (east - west), (height - 2.0 * padding) / (south - north));
        float zoom = map.clampZoom(Double.isInfinite(fit) || Double.isNaN(fit) ? map.getMaxZoomLevel() : (float) (Math.log(fit) / Math.log(2)));
        LatLng center = new LatLng(Projection.latitude((north + south) / 2, scale), Projection.longitude((west + east) / 2, scale));
        return new CameraPosition(center, zoom, 0, 0);
    }
}
