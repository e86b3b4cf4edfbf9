package unnamed

/** Measures the tunnel's ping with [probe] every [intervalMs] while [enabled] says so; [session] is the running one. */
class Pinger(val logger: Logger, val enabled: () -> Boolean, val probe: Probe, val intervalMs: Long) {
    /**
     * PingLoop compares against this by identity. Setting a new session or null stops the running
     * loop after its current round.
     */
    @Volatile
    var session: PingSession? = null
}
