/*
 * Stand-in for Google Maps (Play services, not served here): a marker's image, a drawable
 * resource or the default pin in a hue. The stand-in's map draws no markers, so it is only kept.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
