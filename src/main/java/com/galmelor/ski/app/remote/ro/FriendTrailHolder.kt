/*
 * Keeps the newest trail for each friend id in a concurrent map.
 */
package com.galmelor.ski.app.remote.ro

import java.util.concurrent.ConcurrentHashMap

data class FriendTrailHolder(
    val trails: ConcurrentHashMap<String, FriendTrail> = ConcurrentHashMap() // by friend id
) {
    /**
     * Each merge overwrites the whole entry, so a later duplicate id in the list wins.
     */
    fun mergeInUpdates(friends: List<FriendTrail>) = friends.forEach{trails[it.friendId]=it }
}
