/*
 * Computes the distance between two LatLon points as a Double.
 */
package app.remote2

import com.galmelor.ski.api.data.LatLon

interface DistanceCalculator {
    fun distanceBetween(start: LatLon, end: LatLon): Double
}
