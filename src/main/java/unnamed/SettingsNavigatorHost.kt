package unnamed

import android.content.Intent
import android.provider.Settings
import com.dtunnel.presentation.ui.MainActivity

/**
 * Opens the system settings pages the main screen links to; a page the device lacks is reported.
 * The five pages that ask first run their prompt ([DispatchTask] ids 8, 6, 9, 5 and 7), whose
 * [DialogAction] opens the page once confirmed.
 */
class SettingsNavigatorHost(val activity: MainActivity) {
    fun openVpnSettings() = prompt("openVpnSettings", 8)

    fun requestIgnoreBatteryOptimizations() = prompt("requestIgnoreBatteryOptimizations", 6)

    fun openApnSettings() = prompt("openApnSettings", 9)

    fun openNetworkSettings() = prompt("openNetworkSettings", 5)

    fun openRadioInfo() = prompt("openRadioInfo", 7)

    /**
     * Opens directly, with no prompt first.
     */
    fun openWebView() = open(Intent(Settings.ACTION_WEBVIEW_SETTINGS))

    /**
     * Catches RuntimeException so a page the device lacks (ActivityNotFoundException) shows a
     * message rather than crashing.
     */
    fun open(intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: RuntimeException) {
            UiMessages.showMessage(activity, Strings.get(Strings.openLinkFailed).text)
        }
    }

    /**
     * name must match a no-argument PromptManager method, since it also forms the "name()V"
     * descriptor.
     */
    private fun prompt(name: String, id: Int) =
        DispatchTask(0, activity.prompts(), PromptManager::class.java, name, "$name()V", 0, 0, id).execute()
}
