package unnamed

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network

/** Follows the default network while the screen lives and reports whether one is up to [onChanged]. */
class NetworkIndicatorPresenter(val activity: Activity, val onChanged: (Boolean) -> Unit) {
    private val manager by lazy { activity.getSystemService(ConnectivityManager::class.java)!! }
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = onChanged(true)

        // Losing one network still reports true if another is already active.
        override fun onLost(network: Network) = onChanged(manager.activeNetwork != null)
    }

    fun start() {
        // Reports the current state before registering, so the indicator is set before any
        // callback arrives.
        onChanged(manager.activeNetwork != null)
        manager.registerDefaultNetworkCallback(callback)
    }

    fun stop() {
        manager.unregisterNetworkCallback(callback)
    }
}
