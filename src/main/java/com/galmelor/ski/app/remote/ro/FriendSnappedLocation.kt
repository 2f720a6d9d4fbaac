/*
 * Pairs an area id and name with a FriendSnappedEntity that may be null.
 */
package com.galmelor.ski.app.remote.ro

data class FriendSnappedLocation(
    val areaId: String,
    val areaName: String,
    val snappedEntity: FriendSnappedEntity?
)
