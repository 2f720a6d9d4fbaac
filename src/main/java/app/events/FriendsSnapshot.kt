/*
 * Friend list plus master sharing flag; the defaults give an empty list with sharing off.
 */
package app.events

import com.galmelor.ski.api.data.Friend

data class FriendsSnapshot(
    val friends: List<Friend> = emptyList(),
    val masterSharing: Boolean = false
)
