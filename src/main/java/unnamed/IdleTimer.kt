package unnamed

import java.util.concurrent.Future

/** Runs [onIdle] once [delayMs] pass without a [reset]; each reset starts the wait again. */
class IdleTimer(val delayMs: Long, val onIdle: Runnable) {
    @Volatile
    private var future: Future<*>? = null

    /**
     * Synchronized so a reset and a cancel cannot interleave and leave a stale task scheduled.
     */
    @Synchronized
    fun reset() {
        Dispatcher.cancel(future)
        future = Dispatcher.schedule(delayMs, onIdle)
    }

    @Synchronized
    fun cancel() {
        Dispatcher.cancel(future)
        future = null
    }
}
