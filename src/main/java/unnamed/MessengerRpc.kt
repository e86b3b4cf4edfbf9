package unnamed

import java.util.concurrent.atomic.AtomicInteger

/** Messenger requests to the push service (stand-in); [counter] numbers them. */
object MessengerRpc {
    /**
     * Starts at 0 and can be bumped from several threads without a lock.
     */
    @JvmField
    val counter = AtomicInteger()
}
