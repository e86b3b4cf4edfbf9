package unnamed

/** Hears each line recorded in the app log. */
fun interface LogObserver {
    /**
     * Called on the thread that records the line, so keep it short.
     */
    fun onLine(line: LogLine)
}
