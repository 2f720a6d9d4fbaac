/*
 * Keeps friends, their trails and their pictures in sync. updateFriends also takes a master
 * sharing flag, and getFriendStore returns the state as a FriendsSnapshot.
 */
package app.remote2

import app.events.FriendsSnapshot
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.app.remote.ro.FriendTrail

/**
 * getProfilePicture is empty, never null, until the picture has loaded.
 */
interface FriendSync {
    fun getProfilePicture(): String

    fun refreshFriends()

    fun updateFriendTrails(trails: List<FriendTrail>)

    fun updateFriends(friends: List<Friend>, masterSharing: Boolean)

    fun getFriendPictures(): Map<String, String>

    fun removeFriend(friendId: String)

    fun getFriendStore(): FriendsSnapshot
}
