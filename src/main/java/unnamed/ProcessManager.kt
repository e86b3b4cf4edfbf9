package unnamed

/** The SSH backend's running helper process, if any: [current] holds it with the thread that serves it. */
object ProcessManager {
    /**
     * Volatile, so each read sees the latest process and thread pair assigned.
     */
    @Volatile
    var current: Running? = null

    class Running(val process: Process, val thread: Thread)
}
