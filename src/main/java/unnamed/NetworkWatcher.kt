package unnamed

/** Tells whether a network is up ([check]) and waits [intervalMs] between polls ([waiter]: false when cut short). */
class NetworkWatcher(val intervalMs: Long, val check: () -> Boolean, val waiter: (Long) -> Boolean) {
    /**
     * Calls check each time, so the answer is never cached.
     */
    fun isConnected(): Boolean = check()
}
