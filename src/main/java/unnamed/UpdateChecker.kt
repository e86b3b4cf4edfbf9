package unnamed

/**
 * Runs the update check when the screen opens, if the last one is old enough, and queues the
 * monthly messaging-token sync.
 */
class UpdateChecker(
    val shouldUpdateApp: () -> Boolean,
    val checkUpdate: () -> Any?,
    val scheduleTokenSync: () -> Any?,
) {
    fun run() {
        if (shouldUpdateApp()) checkUpdate()
        // Token sync is queued on every run, whether or not the update check ran.
        scheduleTokenSync()
    }
}
