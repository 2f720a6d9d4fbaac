package app.remote2

/**
 * The store the remote data source is built with (also called AreaDataSource, AreaCache and
 * VersionChecker by its users); nothing reads from it yet.
 */
interface SkiStore
