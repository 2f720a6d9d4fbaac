package app.events

/**
 * Posted when the user's favourite areas have changed.
 */
class FavoritesChangedEvent
