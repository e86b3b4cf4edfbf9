package unnamed

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** Listens on the local socket at [path] and hands every line its clients send to [collector]. */
class LogSocketServer(val path: String, val collector: LogCollector) {
    val started = AtomicBoolean(false)
    var thread: Thread? = null

    /** Accepts clients until the thread is interrupted or the socket fails; each client is read on its own thread. */
    fun serve() {
        runCatching {
            // A socket file left from an earlier run would make bind fail, so it is deleted first.
            File(path).delete()
            val socket = LocalSocket()
            socket.bind(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
            // The server is built on the descriptor of the socket just bound.
            val server = LocalServerSocket(socket.fileDescriptor)
            while (!Thread.currentThread().isInterrupted) {
                val client = server.accept()
                // Each client is read on the pool, so a long-lived client does not hold up accept.
                Dispatcher.execute {
                    // A read error ends only that client; use closes it either way.
                    runCatching { client.use { it.inputStream.bufferedReader().forEachLine(collector::add) } }
                }
            }
        }.onFailure { Log.w("LogSocketServer", "Log socket stopped", it) }
    }
}
