/*
 * Implements DistanceCalculator by copying each LatLon's lat and lon into a Google Maps LatLng,
 * then returning SphericalGeometry.computeDistance for the pair unchanged.
 */
package app.data

import com.google.android.gms.maps.model.LatLng
import com.galmelor.ski.api.data.LatLon

import app.remote2.DistanceCalculator
import geo.SphericalGeometry

/**
 * [DistanceCalculator] backed by [SphericalGeometry.computeDistance].
 */
class MapsDistanceCalculator : DistanceCalculator {
    override fun distanceBetween(first: LatLon, second: LatLon): Double {
        return SphericalGeometry.computeDistance(
            LatLng(first.lat, first.lon),
            LatLng(second.lat, second.lon)
        )
    }
}
