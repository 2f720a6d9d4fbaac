package app.events

/**
 * Posted once the main screen has seen the user signed in.
 */
class SignInEvent
