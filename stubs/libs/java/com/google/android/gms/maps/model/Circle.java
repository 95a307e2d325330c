// Stand-in for Google Maps SDK (play-services-maps) Circle: kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {
    private final MapHost map;
    private LatLng center;
    private double radius;
    private int fillColor;
    private float strokeWidth;

    public Circle(MapHost map, CircleOptions o) {
        this.map = map;
        center = o.center;
        radius = o.radius;
        fillColor = o.fillColor;
        strokeWidth = o.strokeWidth;
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; map.redraw(); }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; map.redraw(); }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; map.redraw(); }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float width) { strokeWidth = width; map.redraw(); }
    public void remove() { map.remove(this); }
}
