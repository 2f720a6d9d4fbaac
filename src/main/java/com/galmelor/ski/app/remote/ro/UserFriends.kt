/*
 * Groups a user's options with their friends, keyed by string, and defaults to no friends.
 */
package com.galmelor.ski.app.remote.ro

import annotations.RemoteData

@RemoteData
class UserFriends(
    val options: UserOptions = UserOptions(),
    val friends: Map<String, UserFriend> = emptyMap(),
)
