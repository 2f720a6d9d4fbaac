/*
 * Stand-in for Google Maps (Play services, not served here): the part of the world that the map
 * shows (the stand-in's camera has no tilt or bearing, so it is a rectangle).
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
