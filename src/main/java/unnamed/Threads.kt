package unnamed

/** Starts the app's own named threads. */
object Threads {
    /** Starts a thread named [name] running [task]; [mask] is the caller's flag word and is unused. */
    @JvmStatic
    fun start(daemon: Boolean, name: String, task: () -> Any?, mask: Int): Thread =
        Thread({ task() }, name).apply {
            isDaemon = daemon
            start()
        }
}
