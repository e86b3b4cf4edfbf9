package unnamed

/**
 * The screen's first steps: on the first run only, messaging is set up and the run is marked
 * done; then the notification permission is asked for where it is needed and missing.
 */
class MessagingInitializer(
    val needsNotificationPermission: () -> Any?,
    val requestNotificationPermission: () -> Any?,
    val isInitialized: () -> Any?,
    val initializeMessaging: () -> Any?,
    val markInitialized: () -> Any?,
) {
    fun run() {
        // Marking follows initializeMessaging, so if that throws, the next run tries again.
        if (!(isInitialized() as Boolean)) {
            initializeMessaging()
            markInitialized()
        }
        // Checked on every run, first run or not.
        if (needsNotificationPermission() as Boolean) requestNotificationPermission()
    }
}
