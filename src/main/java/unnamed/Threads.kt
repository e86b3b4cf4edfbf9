package unnamed

import androidx.work.impl.WorkDatabase

/** Starts the app's own named threads. */
object Threads {
    /** Starts a thread named [name] running [task]; [mask] is the caller's flag word and is unused. */
    @JvmStatic
    fun start(daemon: Boolean, name: String, task: () -> Any?, mask: Int): Thread =
        Thread({ task() }, name).apply {
            // Must be set before start, which follows; setting it on a started thread throws
            // IllegalThreadStateException.
            isDaemon = daemon
            start()
        }

    /**
     * Deletes the unfinished work queued under [continuation]'s unique name so the chain about to
     * be enqueued replaces it; runs in the caller's transaction. [executor] is unused.
     */
    @JvmStatic
    fun removeUnfinished(database: WorkDatabase, executor: TaskExecutor, continuation: WorkContinuation) {
        // A chain without a unique name has no earlier work to replace.
        val name = continuation.name ?: return
        // FINISHED is spread into the three placeholders after the name, so it must hold exactly
        // three values.
        database.sqlite.delete("workspec", "name = ? AND state NOT IN (?, ?, ?)", arrayOf(name, *ContinuationUtils.FINISHED))
    }
}
