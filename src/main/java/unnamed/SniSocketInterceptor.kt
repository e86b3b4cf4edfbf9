package unnamed

import java.io.IOException
import java.net.Socket
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLSocket
import kotlin.reflect.KClass

/**
 * Wraps an existing proxy socket in TLS with the configured SNI host name. The pool then holds the
 * TLS socket in place of the plain one.
 */
class SniSocketInterceptor(sslConfig: TlsSettings, socketPool: SocketPool) : SocketInterceptor {
    val sslConfig: TlsSettings
    val socketPool: SocketPool

    init {
        this.sslConfig = sslConfig
        this.socketPool = socketPool
    }

    @Throws(IOException::class)
    override fun intercept(chain: ConnectionContext): ConnectionContext? {
        val connections = this.socketPool.sockets
        val target = chain.sniHost
        if (target == null) {
            Errors.fail("SNI not provided")
            return null
        }
        val proxySocket = chain.socket
        if (proxySocket == null) {
            Errors.fail("Socket not provided")
            return null
        }
        val hostAddress = proxySocket.inetAddress.hostAddress
        val connection = this.sslConfig
        // autoClose true: closing the TLS socket also closes the underlying proxy socket.
        val sslSocket = connection.socketFactory
            .createSocket(proxySocket, hostAddress, proxySocket.port, true) as SSLSocket
        val sslParameters = sslSocket.sslParameters
        sslParameters.serverNames = listOf(SNIHostName(target))
        sslSocket.sslParameters = sslParameters
        var protocol = connection.protocol
        if (!sslSocket.supportedProtocols.contains(protocol)) {
            val entry = Localization.format(StringKeys.unsupportedProtocol, protocol)
            val kind: KClass<*> = String::class
            val text: String = when (kind) {
                String::class -> entry.text
                CharSequence::class -> entry.styledText() as String
                else -> {
                    Errors.illegalState("Type ${String::class} not supported")
                    return null
                }
            }
            Errors.log(text)
            // When the configured protocol isn't supported, it logs the problem and uses the last
            // protocol in the supported list.
            protocol = sslSocket.supportedProtocols.last()
        }
        sslSocket.enabledProtocols = arrayOf(protocol)
        sslSocket.addHandshakeCompletedListener(HandshakeListener(connection))
        val soTimeout = proxySocket.soTimeout
        try {
            // The handshake gets a 30-second timeout. The finally block restores the caller's
            // timeout, unless a failed handshake has closed both sockets.
            sslSocket.soTimeout = 30_000
            sslSocket.startHandshake()
        } finally {
            if (!sslSocket.isClosed) sslSocket.soTimeout = soTimeout
        }
        // The pool is swapped only after a successful handshake. On failure the (closed) plain
        // socket stays in the pool.
        connections.remove(proxySocket)
        connections.add(sslSocket)
        return ConnectionContext.withSocket(chain, sslSocket)
    }

    /**
     * 获取拦截器执行顺序
     */
    override fun getOrder(): Int {
        return 1
    }
}
