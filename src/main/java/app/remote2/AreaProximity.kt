/*
 * Holds whether a location is in an area, and its travel time.
 */
package app.remote2

data class AreaProximity(
    val isInArea: Boolean,
    val areaId: String?,
    val travelTimeToNearestAreaMillis: Long,
)
