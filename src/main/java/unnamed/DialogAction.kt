package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The settings page a confirmed prompt opens, picked by [page] in the order of the main screen's
 * settings entries: 0 VPN settings, 1 battery optimisation, 2 APN, 3 network, 4 radio info.
 */
class DialogAction(val prompts: PromptManager, val page: Int) : Task {
    override fun execute(): Any? {
        val navigator = prompts.activity.settingsNavigator
        when (page) {
            0 -> navigator.open(Intent(Settings.ACTION_VPN_SETTINGS))
            // This action needs a package URI such as "package:<name>" to name the app.
            1 -> navigator.open(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + prompts.context.packageName)))
            2 -> navigator.open(Intent(Settings.ACTION_APN_SETTINGS))
            3 -> navigator.open(Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS))
            // No public intent action opens this page, so the activity is named by class.
            4 -> navigator.open(Intent().setClassName("com.android.settings", "com.android.settings.RadioInfo"))
            else -> Errors.unsupported("DialogAction $page not supported")
        }
        return Unit
    }
}
