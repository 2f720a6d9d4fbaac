/*
 * A named latitude and longitude with accuracy, a lastSeen value kept as text, and a FriendTrailRo
 * list.
 */
package com.galmelor.ski.app.remote.ro

data class FriendLocationRo(
    val name: String,
    val lat: Double,
    val lon: Double,
    val accuracy: Double = 0.0,
    val lastSeen: String = "0",
    val trail: List<FriendTrailRo> = emptyList()
)
