/*
 * Stand-in for Play services' fused location client (not served here): updates come from the
 * platform LocationManager (see PlatformLocationUpdates), one fix per LocationResult.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        PlatformLocationUpdates.request(context, request, callback,
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))),
                looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        PlatformLocationUpdates.remove(callback);
        return Tasks.forResult(null);
    }
}
