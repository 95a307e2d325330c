// Stand-in for Google Maps SDK (play-services-maps) Projection: Web Mercator on the map view's size, camera and padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Points are placed by their Web Mercator offset from the camera target at 256·density·2^zoom
 * pixels per world, measured from the padded area's centre, with x wrapped to the nearer side;
 * unlike the SDK, tilt and bearing are ignored.
 */
public final class Projection {
    static final double TILE_DP = 256;
    private final CameraPosition camera;
    private final int width, height;
    private final int[] padding;
    private final double scale;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.padding = padding.clone();
        scale = TILE_DP * density * Math.pow(2, camera.zoom);
    }

    static double worldX(double longitude, double scale) { return (longitude + 180) / 360 * scale; }

    static double worldY(double latitude, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    static double longitude(double x, double scale) { return x / scale * 360 - 180; }

    static double latitude(double y, double scale) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale)))); }

    private double centerX() { return padding[0] + (width - padding[0] - padding[2]) / 2.0; }

    private double centerY() { return padding[1] + (height - padding[1] - padding[3]) / 2.0; }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude, scale) - worldX(camera.target.longitude, scale);
        if (dx > scale / 2) dx -= scale;
        if (dx < -scale / 2) dx += scale;
        double dy = worldY(location.latitude, scale) - worldY(camera.target.latitude, scale);
        return new Point((int) Math.round(centerX() + dx), (int) Math.round(centerY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude, scale) + point.x - centerX();
        double y = worldY(camera.target.latitude, scale) + point.y - centerY();
        return new LatLng(latitude(y, scale), longitude(x, scale));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng sw = fromScreenLocation(new Point(padding[0], height - padding[3]));
        LatLng ne = fromScreenLocation(new Point(width - padding[2], padding[1]));
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }
}
