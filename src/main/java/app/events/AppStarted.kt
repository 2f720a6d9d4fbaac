package app.events

/**
 * Posted once per process when the main screen has finished its first setup.
 */
class AppStarted
