/*
 * Stand-in for Play services' fused location (not served here): hears each fix.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
