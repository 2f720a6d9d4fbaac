package app.events

/**
 * Asks the main screen to offer the premium purchase.
 */
class UpgradeRequestedEvent
