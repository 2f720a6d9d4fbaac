/*
 * Stand-in for Google Maps (Play services, not served here): a marker on the map, kept as state.
 * Its info window and its removal are the map's business, reached through Host (the stand-in's
 * own link between a marker and its map).
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** What a marker asks of the map that holds it. */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final String id;
    private final Host host;
    private final String title;
    private final String snippet;
    private LatLng position;
    private float rotation;
    private boolean draggable;
    private boolean visible = true;
    private Object tag;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.host = host;
        title = options.title;
        snippet = options.snippet;
        position = options.position;
        rotation = options.rotation;
        draggable = options.draggable;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }
}
