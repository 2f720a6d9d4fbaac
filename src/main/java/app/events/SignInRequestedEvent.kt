package app.events

/**
 * Asks the main screen to show the sign-in panel (the home page).
 */
class SignInRequestedEvent
