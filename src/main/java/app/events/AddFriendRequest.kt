package app.events

/**
 * Posted when the user asks to add a friend.
 */
class AddFriendRequest
