package location

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

/**
 * The app's fused location client: requestLocationUpdates(request, callback, looper) and
 * removeLocationUpdates(callback).
 */
typealias LocationClient = FusedLocationProviderClient

/**
 * Receives the fixes of a location request in onLocationResult.
 */
typealias LocationUpdateCallback = LocationCallback

object LocationClientFactory {
    /**
     * A client bound to the given context (a service or activity).
     */
    @JvmStatic
    fun bind(context: Context): LocationClient = LocationServices.getFusedLocationProviderClient(context)
}
