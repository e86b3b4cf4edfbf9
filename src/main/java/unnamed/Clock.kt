package unnamed

/** Tells the time elapsed since boot, in milliseconds. */
fun interface Clock {
    /**
     * It counts from boot, not wall time, so it suits measuring intervals.
     */
    fun elapsedMillis(): Long
}
