package app.events

/**
 * Asks the main screen to show the friends page.
 */
class FriendsTabRequestedEvent
