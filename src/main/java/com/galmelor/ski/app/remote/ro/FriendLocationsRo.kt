/*
 * Wraps a list of FriendLocationRo entries, defaulting to an empty list.
 */
package com.galmelor.ski.app.remote.ro

data class FriendLocationsRo(
    val locations: List<FriendLocationRo> = emptyList()
)
