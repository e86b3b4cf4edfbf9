package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.ParcelFileDescriptor
import com.ssh.service.SshVpnService
import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SshConnectorTest {
    private val server = SshServer.setUpDefaultServer().apply {
        host = "127.0.0.1"
        keyPairProvider = SimpleGeneratorHostKeyProvider(File.createTempFile("host", "").apply { delete() }.toPath())
        setPasswordAuthenticator { user, password, _ -> user == "u" && password == "p" }
        start()
    }
    private val service = Robolectric.buildService(SshVpnService::class.java).create().get()
    private var monitorClosed = false

    private fun connector(port: Int = server.port) =
        ProxyConnector(service, Logger("SshTest"), ProxyConfig("127.0.0.1", port, "u", "p") { Closeable { monitorClosed = true } })
            .apply { state = 0 }

    private fun logged(text: String) = ShadowLog.getLogsForTag("SshTest").any { text in it.msg }

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 3000
        while (!condition()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20) }
    }

    private fun events() = shadowOf(service.application).broadcastIntents.map { it.getStringExtra("event") }

    @After
    fun stop() = server.stop(true)

    @Test
    fun connectsToTheConfiguredServer() {
        val connector = connector()
        assertTrue(connector.connectWithRetry())
        assertEquals(ConnectionStatus.Connecting, connector.statusReporter.status)
        assertTrue(connector.client.session!!.session.isAuthenticated)
        assertEquals(1, server.activeSessions.size)
        assertTrue("Starting" in events())
        assertSame(service, ServiceAction(99)())
    }

    @Test
    fun refusedConnectIsReportedAndRetriedUntilInterrupted() {
        val port = ServerSocket(0).use { it.localPort }
        val connector = connector(port)
        var result: Boolean? = null
        val loop = Thread { result = connector.connectWithRetry() }.apply { start() }
        until { logged("Reconnecting in 2000 ms") }
        assertTrue(logged("Error: "))
        loop.interrupt()
        loop.join(1000)
        assertEquals(false, result)
    }

    @Test
    fun waitsForTheNetworkUntilStopped() {
        val cm = service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val connector = connector()
        var result: Boolean? = null
        val loop = Thread { result = connector.connectWithRetry() }.apply { start() }
        until { connector.statusReporter.status == ConnectionStatus.WaitingForNetwork }
        connector.state = 4
        loop.join(2000)
        assertEquals(false, result)
        assertEquals(0, server.activeSessions.size)
        assertTrue("NoNetwork" in events())
    }

    @Test
    fun closeTaskClosesMonitorChannelAndSession() {
        val connector = connector()
        assertTrue(connector.connectWithRetry())
        val pipe = ParcelFileDescriptor.createPipe()
        connector.proxyChannel = ChannelHandler(ChannelStream(pipe[0]))
        FailedResultTask(12, connector).run()
        assertTrue(monitorClosed)
        assertFalse(pipe[0].fileDescriptor.valid())
        until { logged("Error: Closed due to user request.") }
        assertNull(connector.client.transport)
        until { server.activeSessions.isEmpty() }
    }

    @Test
    fun stopActionEndsTheHelperProcess() {
        val process = ProcessBuilder("sleep", "30").start()
        val thread = Thread { runCatching { process.waitFor() } }.apply { start() }
        ProcessManager.current = ProcessManager.Running(process, thread)
        ServiceAction(5)()
        thread.join(2000)
        assertTrue(process.waitFor(2, TimeUnit.SECONDS))
        assertFalse(thread.isAlive)
        assertNull(ProcessManager.current)
    }

    @Test
    fun forwardTaskHandsTheConnectorToItsConsumer() {
        val connector = connector()
        var received: ProxyConnector? = null
        ActionTask(9, ConnectorConsumer { received = it }, connector).run()
        assertSame(connector, received)
    }
}
