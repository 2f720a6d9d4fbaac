/*
 * Stand-in for Google Maps (Play services, not served here): camera moves. A move to bounds
 * centres them and takes the highest zoom at which they fit, less the padding, into the map (or
 * into the width and height given).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, width, height, density) -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height, density) -> fit(bounds, width, height, padding, density));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, mapWidth, mapHeight, density) -> fit(bounds, width, height, padding, density));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = Projection.x(bounds.southwest.longitude);
        double spanX = Projection.x(bounds.northeast.longitude) - west;
        if (spanX < 0) {
            spanX += 1;
        }
        double south = Projection.y(bounds.southwest.latitude);
        double north = Projection.y(bounds.northeast.latitude);
        double spanY = Math.abs(south - north);
        double scale = Math.min(Math.max(1, width - 2 * padding) / spanX, Math.max(1, height - 2 * padding) / spanY);
        float zoom = (float) (Math.log(scale / Projection.worldSize(0f, density)) / Math.log(2));
        double centreX = west + spanX / 2;
        LatLng centre = new LatLng(Projection.latitude((south + north) / 2),
                Projection.longitude(centreX - Math.floor(centreX)));
        return new CameraPosition(centre, zoom);
    }
}
