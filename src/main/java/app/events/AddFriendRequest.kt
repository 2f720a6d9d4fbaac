package app.events

/**
 * What the friends panel posts for "manage friends": the main screen's request for the friends
 * page, under the panel's name.
 */
typealias AddFriendRequest = FriendsTabRequestedEvent
