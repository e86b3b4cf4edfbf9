package unnamed

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/** Runs [task] every five minutes once connected: [executor] is made on first use, [future] is the running schedule. */
class SyncScheduler(val task: Runnable) {
    /**
     * Volatile because it is written and read on different threads without a lock; each read sees
     * the latest write.
     */
    @Volatile
    var executor: ScheduledExecutorService? = null

    @Volatile
    var future: ScheduledFuture<*>? = null
}
