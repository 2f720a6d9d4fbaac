/*
 * Holds one friend's record; only sharing is var, so it can change in place.
 */
package com.galmelor.ski.api.data

import com.galmelor.ski.app.remote.ro.FriendTrail

data class Friend(val id: String, val name: String, val pictureUrl: String?, var sharing: Boolean, val added: Long, val trail: FriendTrail?)
