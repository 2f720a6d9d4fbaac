package app.events

/**
 * Posted when the user has signed out; carries nothing.
 */
class SignedOutEvent
