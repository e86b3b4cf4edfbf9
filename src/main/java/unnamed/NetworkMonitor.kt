package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Follows the default network while the VPN is up: losing the last network sends NoNetwork, a new
 * one asks the service to publish its state again.
 */
class NetworkMonitor {
    private var manager: ConnectivityManager? = null
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** Starts following; with [checkNow] a missing network is reported at once. */
    fun start(context: Context, checkNow: Boolean) {
        // Unregisters any earlier callback first, so repeated starts do not leave two registered.
        stop()
        // Without the service, monitoring stays off and nothing is reported.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                // Another network may still be active after a loss. NoNetwork is sent only when
                // none is.
                if (manager.activeNetwork == null) TunnelEvent.NoNetwork.send(context)
            }

            override fun onAvailable(network: Network) = IpcCommand.send(IpcCommand.GetState, context)
        }
        manager.registerDefaultNetworkCallback(callback)
        this.manager = manager
        this.callback = callback
        // The check comes after registration, so a loss after it is left to the callback.
        if (checkNow && manager.activeNetwork == null) TunnelEvent.NoNetwork.send(context)
    }

    fun stop() {
        val callback = callback ?: return
        manager?.unregisterNetworkCallback(callback)
        this.callback = null
        manager = null
    }
}
