package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system settings pages the main screen links to; a page the device lacks is reported. */
class SettingsNavigatorHost(val activity: Activity) {
    fun openVpnSettings() = open(Intent(Settings.ACTION_VPN_SETTINGS))

    fun requestIgnoreBatteryOptimizations() =
        open(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName)))

    fun openApnSettings() = open(Intent(Settings.ACTION_APN_SETTINGS))

    fun openNetworkSettings() = open(Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS))

    fun openRadioInfo() = open(Intent().setClassName("com.android.settings", "com.android.settings.RadioInfo"))

    fun openWebView() = open(Intent(Settings.ACTION_WEBVIEW_SETTINGS))

    private fun open(intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: RuntimeException) {
            UiMessages.showMessage(activity, Strings.get(Strings.openLinkFailed).text)
        }
    }
}
