/*
 * Stand-in for Google Maps (Play services, not served here): hears that the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
