package unnamed

import android.content.Context

/** Turns the service side's queued actions on or off (the ActionsEnabled event, "1" or "0"). */
class DefaultServiceController(val context: Context) {
    fun setEnabled(enabled: Boolean) {
        // The event carries text, so the flag is sent as "1" or "0".
        TunnelEvent.ActionsEnabled.send(context, if (enabled) "1" else "0")
    }
}
