/*
 * Connects an SSH client to the configured host and port, retrying in a loop that waits for
 * network connectivity, pauses between failed attempts and reports progress through the status
 * reporter. The init block registers a listener on the client and pushes copies of the client's
 * listener vector to any transport and session that already exist. connectWithRetry drives
 * connectToProxy until it succeeds, the state becomes 4, a wait is cut short or the connect is
 * interrupted. Most failure exits close the client, but leaving through the loop condition does
 * not.
 */
package unnamed

import android.net.ConnectivityManager
import com.ssh.service.SshVpnService
import java.io.Closeable
import java.io.InterruptedIOException
import java.util.Vector
import kotlin.reflect.KClass

class ProxyConnector(val service: SshVpnService, val logger: Logger, val config: ProxyConfig) {

    @JvmField var proxyChannel: ProxyChannel? = null
    var closeAction: NoArgReference? = null
    @JvmField val client = SshClient(config.host, config.port)
    @JvmField val monitor = config.monitorFactory() as Closeable
    val timeoutPolicy = RetryPolicy(RetrySleep(23))
    val networkWatcher = NetworkWatcher(
        1000L,
        CapturingLambda(27, service.applicationContext.getSystemService(ConnectivityManager::class.java)),
        Sleepers.sleep
    )
    val statusReporter = StatusReporter(
        null,
        ConnectorCallback(this, 0),
        AdaptedReference(1, logger, Logger::class.java, "log", "log(Ljava/lang/String;[Ljava/lang/Object;)V", 0, 1, 11),
        11
    )

    // 4 means the connector is stopped
    var state: Int = 4

    /**
     * All of this runs under the client lock. The transport and session each get a cloned
     * snapshot, so listeners added to the client afterwards reach them only if the vectors are
     * copied again.
     */
    init {
        val listener = ClientListener(this)
        synchronized(client) {
            client.listeners.addElement(listener)
            val transport = client.transport
            if (transport != null) {
                val listeners = client.listeners
                synchronized(transport) { transport.listeners = listeners.clone() as Vector<*> }
            }
            val session = client.session
            if (session != null) session.listeners = client.listeners.clone() as Vector<*>
        }
    }

    fun reportError(t: Throwable) {
        // The error text is resolved from the localized format using the throwable's message.
        // Because type is fixed to String, the first branch is always the one taken.
        val resolved = Strings.format(StringKeys.errorWithMessage, t.message)
        val type: KClass<*> = String::class
        val text = when (type) {
            String::class -> resolved.text
            CharSequence::class -> resolved.chars() as String
            else -> error("Type ${String::class} not supported")
        }
        logger.log(text)
    }

    /** Connects the client to the configured server, logging in when the config has a password. */
    fun connectToProxy() {
        client.connect(config.user, config.password)
    }

    fun connectWithRetry(): Boolean {
        val onRetryWait = ConnectorCallback(this, 1)
        val closeClient = NoArgReference(0, client, SshClient::class.java, "close", "close()V", 0, 0, 21)
        val onFailure = ConnectorCallback(this, 2)
        val connect = NoArgReference(0, this, ProxyConnector::class.java, "connectToProxy", "connectToProxy()V", 0, 0, 23)
        val policy = timeoutPolicy
        var attempt = 0
        while (state != 4) {
            val watcher = networkWatcher
            val online = watcher.isConnected()
            val reporter = statusReporter
            if (!online) {
                reporter.update(ConnectionStatus.WaitingForNetwork)
                // This loop keeps polling while the connector is not stopped. It returns false,
                // after closing the client, if the state turns to 4 or the watcher's wait returns
                // false.
                while (true) {
                    if (state != 4) {
                        if (watcher.isConnected()) break
                        if (watcher.waiter(watcher.intervalMs)) continue
                    }
                    closeClient()
                    return false
                }
            }
            if (attempt < 0) attempt = 0
            // after three failed attempts the network is reset before retrying
            val step = if (3 <= attempt) {
                RetryStep(0, 2000L, true)
            } else {
                RetryStep(attempt, if (attempt <= 0) 0L else 2000L, false)
            }
            if (step.resetNetwork) {
                TunnelEvent.AirplaneModeToggle.send(service, "")
            }
            val delayMs = step.delayMs
            val stepAttempt = step.attempt
            if (delayMs > 0L) {
                // Waits on the reset step carry attempt 0, so they are never passed to
                // onRetryWait.
                if (stepAttempt > 0) onRetryWait(delayMs)
                if (!policy.delay(delayMs)) {
                    closeClient()
                    break
                }
            }
            reporter.update(ConnectionStatus.Connecting)
            // A connect that throws nothing ends the method with true straight away.
            val failure = runCatching { connect() }.exceptionOrNull() ?: return true
            // An interrupted connect is treated as cancellation rather than as another failure, so
            // no further attempt is made.
            if (failure is InterruptedIOException || failure is InterruptedException) {
                closeClient()
                break
            }
            onFailure(failure)
            attempt = stepAttempt + 1
        }
        return false
    }
}
