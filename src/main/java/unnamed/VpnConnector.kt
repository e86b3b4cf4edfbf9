package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Connects and disconnects the VPN for the screen: [connect] starts the current config, or opens
 * the VPN settings dialog when there is none; [requestPermission] asks for VPN consent first.
 */
class VpnConnector(
    val context: Context,
    val activity: Activity,
    val connectionState: ObservableValue<VpnConnectionState>,
    val currentConfig: () -> Any?,
    val launchPermission: (Intent) -> Unit,
    val openVpnSettingsDialog: () -> Unit,
    val start: () -> Any?,
    val stop: () -> Any?,
    val hideKeyboard: () -> Unit,
    val handleException: (Throwable) -> Unit,
) {
    fun requestPermission(intent: Intent) {
        launchPermission(intent)
    }

    /** Starts the current config unless the VPN is already up or coming up. */
    fun connect() {
        val state = connectionState.value
        // Taps while up or coming up do nothing; every other state, Stopping included, starts
        // again.
        if (state == VpnConnectionState.Connected || state == VpnConnectionState.Connecting) return
        hideKeyboard()
        try {
            // With no config the user is sent to the settings dialog instead of starting.
            if (currentConfig() == null) openVpnSettingsDialog() else start()
        } catch (e: Exception) {
            // The error is handled on the UI thread, whatever thread connect ran on.
            activity.runOnUiThread { handleException(e) }
        }
    }

    fun onStop() {
        stop()
    }
}
