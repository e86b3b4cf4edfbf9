package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build

/** Starts a service: in the foreground from API 26, where a background start is refused. */
object ServiceStarter {
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        // A service started in the foreground must call startForeground soon, or the system stops
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent) else context.startService(intent)
    }
}
