package unnamed

import java.util.concurrent.ExecutorService

/** Java's name for the task pool of [Dispatcher]. */
object ExecutorHolder {
    /**
     * The same pool as Dispatcher.executor, read once when this object loads.
     */
    @JvmField
    val executor: ExecutorService = Dispatcher.executor
}
