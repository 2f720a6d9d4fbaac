/*
 * Stand-in for Google Maps (Play services, not served here): a map that draws nothing but keeps
 * its markers, lines and camera as state (getMarkers and getPolylines are the stand-in's own, for
 * reading that state). Touches on the map's view act as on a real map: a tap clicks a marker (by
 * default opening its info window and centring it) or the map, a long press starts dragging a
 * draggable marker or long-clicks the map, and a drag pans the camera. The camera-idle listener
 * hears of each camera move, on the main thread, after it.
 */
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps all map state in memory. The camera, markers and lines change only through these calls and
 * the package-level touch methods (tap, longPress, dragTo, pan, release). Every camera change
 * except a drag in progress goes through setCamera, which keeps the current zoom when the new one
 * is NaN, clamps it to 2–21 and posts the idle callback.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final float MARKER_TOUCH_RADIUS_DP = 24f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The view that shows the map, set by SupportMapFragment; its size is the map's size. */
    View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int nextMarkerId;
    private int mapType = 1;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private Marker draggedMarker;
    private boolean panned;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraIdleListener cameraIdleListener;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override public void remove(Marker marker) {
            hideInfoWindow(marker);
            markers.remove(marker);
        }

        @Override public void showInfoWindow(Marker marker) {
            if (!marker.isVisible() || (infoWindowAdapter == null && marker.getTitle() == null)) {
                return;
            }
            infoWindowMarker = marker;
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) window = infoWindowAdapter.getInfoContents(marker);
            }
            if (window != null) {
                // The map draws the window's view at the size the view asks for.
                window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
        }

        @Override public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
        }

        @Override public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }
    };

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markerHost);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines::remove);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers on the map, oldest first (the stand-in's own view of its state). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The lines on the map, oldest first (the stand-in's own view of its state). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(camera, width(), height(), density()));
    }

    /**
     * Moves the camera at once with no animation, unlike Google Maps, which animates the move over
     * time; the idle listener still hears of it afterwards.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Always returns true in this stub; Google Maps returns whether indoor maps could be enabled,
     * which is false when another map already has them.
     */
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /**
     * Only stores the flag in this stub, unlike Google Maps, which throws a SecurityException when
     * no location permission is held and otherwise draws the my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                setCamera(new CameraPosition(marker.getPosition(), camera.zoom));
            }
            return;
        }
        infoWindowMarker = null;
        if (mapClickListener != null) {
            mapClickListener.onMapClick(at(x, y));
        }
    }

    void longPress(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            draggedMarker = marker;
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(marker);
            }
        } else if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(at(x, y));
        }
    }

    boolean isDragging() {
        return draggedMarker != null;
    }

    void dragTo(float x, float y) {
        draggedMarker.setPosition(at(x, y));
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(draggedMarker);
        }
    }

    void pan(float dx, float dy) {
        camera = new CameraPosition(at(width() / 2f + dx, height() / 2f + dy), camera.zoom);
        panned = true;
    }

    void release() {
        if (draggedMarker != null) {
            Marker marker = draggedMarker;
            draggedMarker = null;
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragEnd(marker);
            }
        }
        if (panned) {
            panned = false;
            setCamera(camera);
        }
    }

    private void setCamera(CameraPosition position) {
        float zoom = Float.isNaN(position.zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom);
        mainHandler.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    private LatLng at(float x, float y) {
        return getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_RADIUS_DP * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.hypot(point.x - x, point.y - y) <= radius) {
                return marker;
            }
        }
        return null;
    }

    private DisplayMetrics metrics() {
        return view != null ? view.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private float density() {
        return metrics().density;
    }
}
