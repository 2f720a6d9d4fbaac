/*
 * Wraps a list of friend trails so they travel as one object.
 */
package com.galmelor.ski.app.remote.ro

data class FriendTrailsWrapper(
    val friendsTrail: List<FriendTrail>,
)
