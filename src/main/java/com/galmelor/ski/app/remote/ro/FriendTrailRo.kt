/*
 * A raw trail point with non-null coordinates, timestamp and Double accuracy.
 */
package com.galmelor.ski.app.remote.ro

data class FriendTrailRo(
    val lat: Double,
    val lon: Double,
    val time: Long,
    val accuracy: Double,
)
