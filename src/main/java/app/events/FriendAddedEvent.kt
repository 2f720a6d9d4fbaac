package app.events

/**
 * Posted when a push says that a user has added this user as a friend.
 */
data class FriendAddedEvent(
    val nickname: String
)
