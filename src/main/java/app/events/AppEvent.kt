package app.events

/**
 * An event about the app's own state that screens may show to the user, such as an area that
 * could not load.
 */
interface AppEvent
