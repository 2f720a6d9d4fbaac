package app.data

import app.cache.TrackingStore
import app.remote2.AreaProximityFinder
import app.remote2.AuthSession
import app.remote2.LocationIdResolver
import com.galmelor.ski.api.data.SkiLocation
import com.google.gson.Gson

/**
 * [LocationIdResolver] for activity tracking: a fix inside an area is stored under that area and
 * the next fix is wanted at once (the tracker's shortest interval); away from areas none is stored
 * and the next is wanted after half the travel time to the nearest area.
 */
class LocationIdResolverImpl(
    private val proximityFinder: AreaProximityFinder,
    private val session: AuthSession,
    private val trackingStore: TrackingStore,
    private val gson: Gson
) : LocationIdResolver {
    override fun trackLocation(skiLocation: SkiLocation): Long {
        val proximity = proximityFinder.findAreaProximity(skiLocation)
        val areaId = proximity.areaId
        if (proximity.isInArea && areaId != null) {
            trackingStore.save(areaId, skiLocation)
            return 0
        }
        return proximity.travelTimeToNearestAreaMillis / 2
    }
}
