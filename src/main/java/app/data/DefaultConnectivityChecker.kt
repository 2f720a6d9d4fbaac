/*
 * Checks the platform connectivity service each time it is asked whether the device is connected.
 */
package app.data

import android.content.Context
import android.net.ConnectivityManager

/**
 * [ConnectivityChecker] from the platform's active network.
 */
class DefaultConnectivityChecker(private val context: Context) : ConnectivityChecker {
    override fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null, and the == true comparison turns that
        // into false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
