/*
 * Pairs the friend list with one masterShare flag covering all of them.
 */
package com.galmelor.ski.api.data

data class FriendData(val myFriends: List<Friend>, val masterShare: Boolean)
