/*
 * A location with required coordinates; accuracy and timeNanos default to zero when omitted.
 */
package com.galmelor.ski.app.remote.ro

data class LocationRo(
    val lat: Double,
    val lon: Double,
    val accuracy: Float = 0.0f,
    val timeNanos: Long = 0,

    )
