package unnamed

/** Starts [job] on [keepAlive] once its first delay has passed, unless another job replaced it. */
class KeepAliveRunner(val kind: Int, val keepAlive: KeepAlive, val job: KeepAliveJob) : Runnable {
    override fun run() {
        // === compares identity, so an equal but different job does not start.
        if (keepAlive.job === job) keepAlive.start(job)
    }
}
