/*
 * Holds one position fix; only lat and lon are required, and the other readings default to zero.
 */
package com.galmelor.ski.api.data

import annotations.DataModel

@DataModel
data class SkiLocation(
    val lat: Double,
    val lon: Double,
    val accuracy: Float = 0f,
    val speed: Float = 0f,
    val bearing: Float = 0f,
    val altitude: Double = 0.0,
    val millis: Long = 0L,
)
