/*
 * Location fix as latitude, longitude, Float accuracy and a Long time value.
 */
package app.events

data class LocationChangedEvent(
    val lat: Double,
    val lon: Double,
    val accuracy: Float,
    val timeNanos: Long
)
