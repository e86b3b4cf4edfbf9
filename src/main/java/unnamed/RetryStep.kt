package unnamed

/** One step of the connector's retry loop: the [attempt] number, the wait before it, and whether the network is reset first. */
class RetryStep(val attempt: Int, val delayMs: Long, val resetNetwork: Boolean)
