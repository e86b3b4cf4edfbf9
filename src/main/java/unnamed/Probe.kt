package unnamed

import java.net.InetSocketAddress
import java.net.Socket

/** One TCP connection to [host]:[port] through whatever network is up, used to ping and to keep the tunnel busy. */
class Probe(val host: String, val port: Int, val timeoutMs: Int = 5000) {
    /** Connects, closes, and returns how many milliseconds the connection took; throws when it fails. */
    fun connect(): Long {
        // Uses nanoTime, not wall-clock time, so clock changes do not skew the measurement.
        val started = System.nanoTime()
        // use closes the socket even when connect throws.
        Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
        // Truncated to whole milliseconds, so 4,900,000 ns gives 4.
        return (System.nanoTime() - started) / 1_000_000L
    }
}
