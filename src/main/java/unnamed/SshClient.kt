package unnamed

import java.io.IOException
import java.util.Vector
import org.apache.sshd.client.config.hosts.HostConfigEntryResolver
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier
import org.apache.sshd.common.keyprovider.KeyIdentityProvider
import org.apache.sshd.client.SshClient as MinaClient
import org.apache.sshd.client.session.ClientSession as MinaSession

/**
 * An SSH connection to [host]:[port], spoken by Apache MINA SSHD. [listeners] are told when the
 * connection is lost; [transport] is the live connection, [session] the same once authenticated.
 */
class SshClient(val host: String, val port: Int) : ClientSession {
    val listeners = Vector<ClientListener>()

    @Volatile
    var transport: Transport? = null

    val session: Transport? get() = transport?.takeIf { it.session.isAuthenticated }

    /** Connects and, when [password] is given, logs in as [user] with it. */
    fun connect(user: String?, password: String?) {
        // A new engine for each connect; it is stopped again if any step fails.
        val engine = MinaClient.setUpDefaultClient()
        engine.serverKeyVerifier = AcceptAllServerKeyVerifier.INSTANCE
        engine.hostConfigEntryResolver = HostConfigEntryResolver.EMPTY
        engine.keyIdentityProvider = KeyIdentityProvider.EMPTY_KEYS_PROVIDER
        engine.start()
        try {
            // The connect and the login each wait at most TIMEOUT_MS (15 seconds) and throw if it
            // passes.
            val minaSession = engine.connect(user.orEmpty(), host, port).verify(TIMEOUT_MS).session
            // Without a password the session connects but is not authenticated, so session stays
            // null.
            if (password != null) {
                minaSession.addPasswordIdentity(password)
                minaSession.auth().verify(TIMEOUT_MS)
            }
            val link = Transport(engine, minaSession)
            // Listeners are copied under the lock closeWith and lost also take, so a Transport
            // tells only those present when it went live.
            synchronized(this) {
                link.listeners = listeners.clone() as Vector<*>
                transport = link
            }
            // Added after transport is set, so lost() finds and clears this link even if the
            // session has already closed.
            minaSession.addCloseFutureListener { link.lost() }
        } catch (e: Throwable) {
            // A failed attempt leaves no engine running; the error still reaches the caller.
            engine.stop()
            throw e
        }
    }

    fun close() = closeWith(Throwable("Closed due to user request."))

    /** Closes the connection; once it is closed its listeners are told [cause]. */
    override fun closeWith(cause: Throwable) {
        // Takes and clears transport under the lock, so only the first of two concurrent closes
        // acts.
        val link = synchronized(this) { transport.also { transport = null } } ?: return
        // Set before closing so lost() reports this cause instead of its generic IOException.
        link.cause = cause
        link.session.close(true)
    }

    /** One live connection and the copy of the listeners it tells when it is lost. */
    inner class Transport(val engine: MinaClient, val session: MinaSession) {
        @Volatile
        var listeners: Vector<*> = Vector<ClientListener>()

        @Volatile
        var cause: Throwable? = null

        fun lost() {
            // Clears transport only while it is still this link, leaving a newer connection alone.
            synchronized(this@SshClient) { if (transport === this) transport = null }
            val reason = cause ?: IOException("Connection to $host:$port lost")
            // The engine is stopped on the dispatcher, not inside the close callback.
            Dispatcher.execute(Runnable { engine.stop() })
            for (listener in listeners) (listener as ClientListener).connectionLost(reason)
        }
    }

    companion object {
        const val TIMEOUT_MS = 15_000L
    }
}
