/*
 * Holds an entity's id plus its short and full names, all required strings.
 */
package com.galmelor.ski.app.remote.ro

data class FriendSnappedEntity(
    val entityId: String,
    val entityShortName: String,
    val entityName: String
)
