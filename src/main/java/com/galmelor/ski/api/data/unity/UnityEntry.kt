/*
 * Holds a named entry with an optional lift link, a camera start position and bearing, and a main
 * flag.
 */
package com.galmelor.ski.api.data.unity

import com.galmelor.ski.api.data.LatLon

import com.google.gson.annotations.SerializedName

data class UnityEntry(
    val id: String = "",
    val name: String = "",
    val liftId: String? = null,
    @field:SerializedName(value = "cameraStartPosition") val camPos: LatLon = LatLon(),
    @field:SerializedName(value = "cameraBearing") val camBear: Float = 0f,
    val main: Boolean = false
)
