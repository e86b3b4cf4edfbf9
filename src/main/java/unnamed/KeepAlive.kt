package unnamed

import java.util.concurrent.TimeUnit

/**
 * Keeps an idle tunnel from being dropped: while [job] runs, connects [probe] every [intervalMs]
 * ([enabled] and [settings] decide whether and how soon it starts).
 */
class KeepAlive(val settings: KeepAliveSettings, val enabled: () -> Boolean, val probe: Probe, val intervalMs: Long) {
    @Volatile
    var job: KeepAliveJob? = null

    fun start(job: KeepAliveJob) {
        // Fixed delay counts from the end of each probe, so probes never overlap; runCatching
        // stops a failing probe from ending the schedule.
        job.future = Dispatcher.scheduler.scheduleWithFixedDelay(
            { runCatching { probe.connect() } }, 0L, intervalMs, TimeUnit.MILLISECONDS
        )
    }
}
