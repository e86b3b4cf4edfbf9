package unnamed

/** While the screen is started it reloads the configs and follows the service side's events. */
class MessageListeners(
    val reloadLocalCatalog: () -> Any?,
    val reloadCurrentConfig: () -> Any?,
    val startMessageListener: () -> Any?,
    val stopMessageListener: () -> Any?,
) {
    /**
     * The configs are reloaded before the listener starts. stop only stops the listener.
     */
    fun start() {
        reloadLocalCatalog()
        reloadCurrentConfig()
        startMessageListener()
    }

    fun stop() {
        stopMessageListener()
    }
}
