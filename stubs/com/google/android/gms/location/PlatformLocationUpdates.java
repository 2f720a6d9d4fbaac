/*
 * Part of the fused location stand-in (Play services, not served here): one registration with the
 * platform LocationManager per callback or listener of the app, on every enabled provider but the
 * passive one, at most one fix per fastest interval and none closer than the smallest
 * displacement, delivered on the given looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

final class PlatformLocationUpdates {
    private static final Map<Object, Registration> registrations = new HashMap<>();

    private static final class Registration {
        final LocationManager manager;
        final android.location.LocationListener listener;

        Registration(LocationManager manager, android.location.LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }
    }

    private PlatformLocationUpdates() {
    }

    static synchronized void request(Context context, LocationRequest request, Object owner,
                                     Consumer<Location> deliver, Looper looper) {
        remove(owner);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener listener = deliver::accept;
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), listener, looper);
            }
        }
        registrations.put(owner, new Registration(manager, listener));
    }

    static synchronized void remove(Object owner) {
        Registration registration = registrations.remove(owner);
        if (registration != null) {
            registration.manager.removeUpdates(registration.listener);
        }
    }
}
