package app.data

import app.remote2.AreaProximity
import app.remote2.AreaProximityFinder
import app.remote2.AreaSummariesSource
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.SkiLocation
import event.EventBus

/**
 * [AreaProximityFinder] over the known area summaries: a location inside an area's boundary is in
 * that area; otherwise the nearest area's edge (centre distance less the centre-to-corner radius)
 * gives the travel time, at [TRAVEL_SPEED_MPS].
 */
class AreaProximityFinderImpl(
    private val eventBus: EventBus,
    private val summaries: AreaSummariesSource
) : AreaProximityFinder {
    private val distanceCalc = MapsDistanceCalculator()

    override fun findAreaProximity(location: SkiLocation): AreaProximity {
        val areas = summaries.areaSummaries.areas
        areas.firstOrNull { val b = it.b; location.lat in b.b..b.t && location.lon in b.l..b.r }?.let {
            return AreaProximity(true, it.id, 0)
        }
        val here = LatLon(location.lat, location.lon)
        val nearest = areas.map { area ->
            val b = area.b
            val center = LatLon(b.b + (b.t - b.b) / 2, b.l + (b.r - b.l) / 2)
            val edge = distanceCalc.distanceBetween(here, center) - distanceCalc.distanceBetween(LatLon(b.t, b.r), center)
            area.id to Math.max(0.0, edge)
        }.minByOrNull { it.second } ?: return AreaProximity(false, null, Long.MAX_VALUE)
        return AreaProximity(false, nearest.first, (nearest.second / TRAVEL_SPEED_MPS * 1000).toLong())
    }

    companion object {
        const val TRAVEL_SPEED_MPS = 25.0
    }
}
