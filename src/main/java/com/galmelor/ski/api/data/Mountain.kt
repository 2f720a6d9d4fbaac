/*
 * Stores a mountain's peak position and altitude, with defaults on every field so Firebase can
 * build it without arguments.
 */
package com.galmelor.ski.api.data

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class Mountain(
    val id: String = "",
    val name: String = "",
    val peak: LatLon = LatLon(),
    val altitude: Int = 0,
    val cby: String = "",
    val uby: String = "",
    val ct: Long = 0,
    val ut: Long = 0
)
