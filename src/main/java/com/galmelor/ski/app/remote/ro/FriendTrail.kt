/*
 * Holds one friend's last-seen time, optional snapped location and position list.
 */
package com.galmelor.ski.app.remote.ro

data class FriendTrail(
    val friendId: String,
    val lastSeen: Long,
    val snapped: FriendSnappedLocation?,
    val trail: List<Position>,
)
