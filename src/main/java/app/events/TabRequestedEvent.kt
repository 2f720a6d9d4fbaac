package app.events

/**
 * Asks the main screen to show the bottom navigation tab with this menu item id. Plain class: two
 * instances holding the same id are not equal.
 */
class TabRequestedEvent(
    val tabId: Int
)
