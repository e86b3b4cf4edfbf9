package unnamed

/** The backends' waits. */
object Timing {
    /** Sleeps the given milliseconds; false when the sleep was interrupted (the flag is kept). */
    val sleep: (Long) -> Boolean = { ms ->
        try {
            Thread.sleep(ms)
            true
        } catch (e: InterruptedException) {
            // Catching InterruptedException clears the flag; setting it again lets callers still
            // see the interrupt.
            Thread.currentThread().interrupt()
            false
        }
    }
}
