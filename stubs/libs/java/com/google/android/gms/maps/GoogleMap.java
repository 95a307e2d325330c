// Stand-in for Google Maps SDK (play-services-maps) GoogleMap: no tiles and no Play services; keeps the markers, shapes,
// camera and padding of its MapView, projects with Web Mercator, and calls the camera, click and info-window listeners.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers, polygons and circles sit in lists that MapView's onDraw paints and its taps test
 * against, through a Projection built fresh from the camera, view size and padding on each call.
 * Every camera or padding change redraws, moves the open info window and queues one move-then-idle
 * call.
 */
public final class GoogleMap implements MapHost {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final ViewGroup view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, idlePending;
    private OnCameraIdleListener onCameraIdle;
    private OnCameraMoveListener onCameraMove;
    private OnMapClickListener onMapClick;
    private OnMarkerClickListener onMarkerClick;
    private OnInfoWindowClickListener onInfoWindowClick;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoView;

    GoogleMap(ViewGroup view) { this.view = view; }

    public Marker addMarker(MarkerOptions options) { Marker m = new Marker(this, options); markers.add(m); redraw(); return m; }
    public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(this, options); polygons.add(p); redraw(); return p; }
    public Circle addCircle(CircleOptions options) { Circle c = new Circle(this, options); circles.add(c); redraw(); return c; }

    public void clear() {
        if (infoMarker != null) infoMarker.hideInfoWindow();
        markers.clear();
        polygons.clear();
        circles.clear();
        redraw();
    }

    public CameraPosition getCameraPosition() { return camera; }
    public float getMinZoomLevel() { return 2; }
    /**
     * This is fixed at 21 here, whereas the SDK's maximum depends on the map type and the camera
     * position.
     */
    public float getMaxZoomLevel() { return 21; }
    public Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight(), padding, density()); }
    public UiSettings getUiSettings() { return uiSettings; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * The SDK throws SecurityException when no location permission is granted, but this stub
     * stores the flag without any check.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    /** No location service here: the blue dot has no fix. */
    public Location getMyLocation() { return null; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        cameraChanged();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener l) { onCameraIdle = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { onCameraMove = l; }
    public void setOnMapClickListener(OnMapClickListener l) { onMapClick = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClick = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClick = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply.apply(this);
        cameraChanged();
    }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    /** Moves at once; the callback hears the end on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) handler.post(callback::onFinish);
    }

    float density() { return view.getResources().getDisplayMetrics().density; }

    float clampZoom(float zoom) { return Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoom)); }

    int[] paddedSize() { return new int[]{view.getWidth() - padding[0] - padding[2], view.getHeight() - padding[1] - padding[3]}; }

    /** The camera moved or the view got its size: move listener, then one idle call, on the main thread as the SDK does. */
    void cameraChanged() {
        redraw();
        placeInfoWindow();
        if (idlePending) return;
        idlePending = true;
        handler.post(() -> {
            idlePending = false;
            if (onCameraMove != null) onCameraMove.onCameraMove();
            if (onCameraIdle != null) onCameraIdle.onCameraIdle();
        });
    }

    @Override public void remove(Object shape) {
        markers.remove(shape);
        polygons.remove(shape);
        circles.remove(shape);
        redraw();
    }

    @Override public void redraw() { view.invalidate(); }

    @Override public void showInfoWindow(Marker marker, boolean show) {
        if (infoView != null) view.removeView(infoView);
        infoView = null;
        if (infoMarker != null && infoMarker != marker) infoMarker.hideInfoWindow();
        infoMarker = show ? marker : null;
        if (!show) return;
        // The SDK wraps getInfoContents' view in its default frame and renders the whole window as
        // an image, so its child views get no clicks; here the returned view itself is added live
        // and clickable.
        View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (v == null && infoWindowAdapter != null) v = infoWindowAdapter.getInfoContents(marker);
        // The SDK's default window shows both the title and the snippet, but this stub shows the
        // title only.
        if (v == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle());
            v = text;
        }
        if (v == null) return;
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        infoView = v;
        v.setOnClickListener(x -> { if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(marker); });
        view.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        if (infoView == null) return;
        infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Rect r = iconRect(infoMarker);
        infoView.setTranslationX(r.left + infoMarker.getInfoWindowAnchorU() * r.width() - infoView.getMeasuredWidth() / 2f);
        infoView.setTranslationY(r.top + infoMarker.getInfoWindowAnchorV() * r.height() - infoView.getMeasuredHeight());
    }

    private Drawable icon(BitmapDescriptor d) {
        if (d == null || (d.getBitmap() == null && d.getResourceId() == 0)) return null;
        return d.getBitmap() != null ? new android.graphics.drawable.BitmapDrawable(view.getResources(), d.getBitmap())
                : view.getContext().getDrawable(d.getResourceId());
    }

    private Rect iconRect(Marker m) {
        Drawable d = icon(m.getIcon());
        int def = (int) (24 * density());
        int w = d == null || d.getIntrinsicWidth() <= 0 ? def : d.getIntrinsicWidth();
        int h = d == null || d.getIntrinsicHeight() <= 0 ? def : d.getIntrinsicHeight();
        Point p = getProjection().toScreenLocation(m.getPosition());
        int left = Math.round(p.x - m.getAnchorU() * w), top = Math.round(p.y - m.getAnchorV() * h);
        return new Rect(left, top, left + w, top + h);
    }

    private List<Marker> byZ() {
        List<Marker> list = new ArrayList<>(markers);
        list.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return list;
    }

    /** A tap on the MapView: the topmost marker under it is clicked (default: centre on it, show its info window), else the map. */
    boolean tap(float x, float y) {
        List<Marker> list = byZ();
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker m = list.get(i);
            if (!m.isVisible() || !iconRect(m).contains((int) x, (int) y)) continue;
            if (onMarkerClick == null || !onMarkerClick.onMarkerClick(m)) {
                animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                m.showInfoWindow();
            }
            return true;
        }
        if (infoMarker != null) infoMarker.hideInfoWindow();
        if (onMapClick != null) onMapClick.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        return true;
    }

    /** Plain drawing: circles, polygons (holes cut out) and marker icons; no map tiles. */
    void draw(Canvas canvas) {
        Projection pr = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Circles get only their fill here, whereas the SDK also strokes them with their stroke
        // colour and width.
        for (Circle c : circles) {
            Point p = pr.toScreenLocation(c.getCenter());
            double metersPerPx = 156543.03392 * Math.cos(Math.toRadians(c.getCenter().latitude)) / Math.pow(2, camera.zoom) / density();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(p.x, p.y, (float) (c.getRadius() / metersPerPx), paint);
        }
        for (Polygon poly : polygons) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            List<List<LatLng>> rings = new ArrayList<>(poly.getHoles());
            rings.add(0, poly.getPoints());
            for (List<LatLng> ring : rings) {
                for (int i = 0; i < ring.size(); i++) {
                    Point p = pr.toScreenLocation(ring.get(i));
                    if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
                }
                path.close();
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(poly.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(poly.getStrokeColor());
            paint.setStrokeWidth(poly.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : byZ()) {
            if (!m.isVisible()) continue;
            Rect r = iconRect(m);
            Drawable d = icon(m.getIcon());
            if (d == null) {
                // Where the SDK draws its default red pin, this stub draws a red circle the size
                // of the icon rectangle (24 dp when there is no icon), ignoring the marker's
                // alpha.
                paint.setColor(0xffd32f2f);
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
                continue;
            }
            d.setBounds(r);
            d.setAlpha(Math.round(m.getAlpha() * 255));
            d.draw(canvas);
        }
    }
}
