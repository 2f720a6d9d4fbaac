package app.data

/**
 * Whether the device has a network connection right now.
 */
interface ConnectivityChecker {
    fun isConnected(): Boolean
}
