/*
 * Finds area proximity, in or near an area, for a ski location.
 */
package app.remote2

import com.galmelor.ski.api.data.SkiLocation

interface AreaProximityFinder {
    fun findAreaProximity(location: SkiLocation): AreaProximity
}
