package unnamed

/**
 * One round of [session]: sends the measured ping in milliseconds ("0" when the probe fails) as a
 * PingResult, then schedules the next round, as long as the session is still the pinger's.
 */
class PingLoop(val pinger: Pinger, val session: PingSession, val kind: Int) : Runnable {
    override fun run() {
        // A failed probe is caught here and reported below as "0".
        val result = runCatching { pinger.probe.connect() }.getOrNull()
        // If the session was replaced or cleared during the probe, this loop ends: nothing is sent
        // and nothing is rescheduled.
        if (pinger.session !== session) return
        TunnelEvent.PingResult.send(session.context, result?.toString() ?: "0")
        // The next round carries the same session, so changing pinger.session stops it too.
        session.future = Scheduler.schedule(pinger.intervalMs, PingLoop(pinger, session, kind))
    }
}
