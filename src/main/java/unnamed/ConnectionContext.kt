package unnamed

import java.net.Socket

/** What a [SocketInterceptor] works on: the SNI host name to send and the connected socket. */
class ConnectionContext(val sniHost: String?, val socket: Socket?) {
    companion object {
        /** The same context over [socket]. */
        @JvmStatic
        fun withSocket(chain: ConnectionContext, socket: Socket) = ConnectionContext(chain.sniHost, socket)
    }
}
