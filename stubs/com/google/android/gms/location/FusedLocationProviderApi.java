/*
 * Stand-in for Play services' older fused location API on a GoogleApiClient (not served here):
 * updates come from the platform LocationManager (see PlatformLocationUpdates).
 */
package com.google.android.gms.location;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                       LocationListener listener, Looper looper) {
        PlatformLocationUpdates.request(client.getContext(), request, listener, listener::onLocationChanged, looper);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        PlatformLocationUpdates.remove(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
