/*
 * Stand-in for Play services' fused location (not served here): hears each LocationResult.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
