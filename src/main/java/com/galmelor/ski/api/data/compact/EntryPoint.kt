/*
 * Describes an entry point with camera position and bearing and an optional lift and start point;
 * every field has a default.
 */
package com.galmelor.ski.api.data.compact

import com.galmelor.ski.api.data.LatLon

data class EntryPoint (
    val id: String = "",
    val name: String = "",
    val camPos: LatLon = LatLon(),
    val camBear: Float = 0.0f,
    val liftId: String? = null,
    val startPoint: LatLon? = null,
    val main: Boolean? = false,
)
