package app.events

/**
 * Posted when the set of pinned areas may have changed, so listeners reload it.
 */
class PinnedChangedEvent
