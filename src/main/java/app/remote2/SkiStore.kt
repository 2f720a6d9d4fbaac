package app.remote2

/**
 * The store the remote data source is built with; nothing reads from it yet.
 */
interface SkiStore
