// Stand-in for Google Maps SDK (play-services-maps) Marker: kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private static int nextId;
    private final MapHost map;
    private final String id = "m" + nextId++;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, zIndex, alpha = 1f;
    private final float infoWindowAnchorU, infoWindowAnchorV;
    private boolean visible = true, infoWindowShown;
    private Object tag;

    public Marker(MapHost map, MarkerOptions o) {
        this.map = map;
        position = o.position;
        title = o.title;
        icon = o.icon;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        infoWindowAnchorU = o.infoWindowAnchorU;
        infoWindowAnchorV = o.infoWindowAnchorV;
        zIndex = o.zIndex;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; map.redraw(); }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; map.redraw(); }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getInfoWindowAnchorU() { return infoWindowAnchorU; }
    public float getInfoWindowAnchorV() { return infoWindowAnchorV; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; map.redraw(); }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; map.redraw(); }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; map.redraw(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; if (!visible) hideInfoWindow(); map.redraw(); }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void showInfoWindow() { infoWindowShown = true; map.showInfoWindow(this, true); }
    public void hideInfoWindow() { if (infoWindowShown) { infoWindowShown = false; map.showInfoWindow(this, false); } }
    public void remove() { hideInfoWindow(); map.remove(this); }
}
