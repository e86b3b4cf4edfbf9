package unnamed

/**
 * Starts the ads manager and runs [onReady] once it is ready. Plain stand-in side: no ad service
 * is rebuilt (see [AdsManager]).
 */
class AdsInitializer(val initialize: (() -> Any?) -> Unit, val onReady: () -> Any?) {
    fun run() {
        // onReady runs whenever initialize calls it. With AdsManager.initialize, that is at once,
        // on this thread.
        initialize(onReady)
    }
}
