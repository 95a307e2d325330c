// Stand-in for Google Maps SDK (play-services-maps) Polygon: kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final MapHost map;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private final int fillColor, strokeColor;
    private final float strokeWidth;

    public Polygon(MapHost map, PolygonOptions o) {
        this.map = map;
        points = new ArrayList<>(o.points);
        holes = new ArrayList<>(o.holes);
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
    }

    public List<LatLng> getPoints() { return points; }
    public List<List<LatLng>> getHoles() { return holes; }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public void remove() { map.remove(this); }
}
