package unnamed

import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

/** The sockets a proxy connection currently uses; interceptors swap entries in place. */
class SocketPool {
    /**
     * Copy-on-write: an iteration sees a fixed list while interceptors replace entries.
     */
    val sockets = CopyOnWriteArrayList<Socket>()
}
