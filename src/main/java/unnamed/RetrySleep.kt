package unnamed

/**
 * A retry wait: invoked with a delay in ms, it sleeps that long and answers false when interrupted.
 * [DEFAULT_CALLBACK] is [RetryPolicy]'s default fallback, and
 * [kind] is the caller's rule number, which selects nothing else.
 */
class RetrySleep(val kind: Int) : Callback {
    /**
     * delayMs must be a Number. Fractions are dropped, so a Double of 2500.9 sleeps 2500 ms.
     */
    override fun invoke(delayMs: Any?): Any? = Sleepers.sleep((delayMs as Number).toLong())

    companion object {
        @JvmField
        val DEFAULT_CALLBACK = RetrySleep(0)
    }
}
