package unnamed

import android.content.Context
import java.util.Timer
import java.util.TimerTask

/**
 * Watches the running core: every [INTERVAL_MS], while [stateOf] reads connected and [isAlive]
 * is not true, it stops watching, reports it through [onLost] and calls [restart].
 */
class CoreMonitor(
    val stateOf: () -> VpnConnectionState,
    val isAlive: () -> Any?,
    val restart: () -> Unit,
    val onLost: () -> Any?,
) {
    var task: TimerTask? = null

    /** Starts watching the core that [service] runs. */
    fun start(service: Context) {
        val check = object : TimerTask() {
            override fun run() {
                // isAlive must return exactly true. Null or any other value counts as lost.
                if (stateOf() == VpnConnectionState.Connected && isAlive() != true) {
                    // Cancelled first so this check cannot fire again while the restart runs.
                    cancel()
                    onLost()
                    restart()
                }
            }
        }
        task = check
        // The first check comes 5000 ms after start, then every 5000 ms.
        timer.schedule(check, INTERVAL_MS, INTERVAL_MS)
    }

    companion object {
        const val INTERVAL_MS = 5000L
        /**
         * A daemon timer thread does not keep the process alive. One timer serves every monitor.
         */
        private val timer = Timer("Xray-Monitor", true)
    }
}
