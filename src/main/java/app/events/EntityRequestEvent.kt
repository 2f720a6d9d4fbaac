package app.events

/**
 * Asks the capture service which entity it is capturing; answered by EntityBeingCapturedEvent.
 */
class EntityRequestEvent
