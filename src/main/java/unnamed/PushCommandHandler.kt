package unnamed

import android.content.Context

/**
 * Runs the commands that arrive by push: each command's code is a [ServiceActionRunnable] kind
 * (stop, send the token, reconnect, refresh one of the repositories, restart). How the app
 * reconnects and where the token goes are handed in.
 */
class PushCommandHandler(
    val context: Context,
    val endpoints: EndpointRepository,
    val serverConfigs: ServerConfigRepository,
    val configs: ConfigRepository,
    val appConfig: AppConfigRepository,
    val appTexts: AppTextRepository,
    val reconnect: () -> Any?,
    val sendToken: (String) -> Any?,
) {
    /** Runs the command [code] on this thread; a code that is not a number runs as an unknown kind. */
    fun onCommand(code: String) = ServiceActionRunnable(this, code.trim().toIntOrNull() ?: -1).invoke()
}
