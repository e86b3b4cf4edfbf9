package unnamed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.core.interaction.DtInteractionService
import com.dtunnel.presentation.ui.MainActivity
import com.ssh.service.SshVpnService
import com.tconnect.pro.R
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class SshConnectorTest {
    private val server = SshServer.setUpDefaultServer().apply {
        host = "127.0.0.1"
        // The temp file is deleted so that only its unique path is kept, and the provider
        // generates a fresh host key there.
        keyPairProvider = SimpleGeneratorHostKeyProvider(File.createTempFile("host", "").apply { delete() }.toPath())
        // Only the pair u/p authenticates; the session argument is ignored.
        setPasswordAuthenticator { user, password, _ -> user == "u" && password == "p" }
        start()
    }
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the service controller after create and startCommand, so callers pick get() or
     * destroy().
     */
    private fun start(port: Int = server.port) = Robolectric.buildService(
        SshVpnService::class.java,
        Intent().putExtra(SshVpnService.EXTRA_HOST, "127.0.0.1").putExtra(SshVpnService.EXTRA_PORT, port)
            .putExtra(SshVpnService.EXTRA_USER, "u").putExtra(SshVpnService.EXTRA_PASSWORD, "p")
    ).create().startCommand(0, 1)

    /**
     * Lazy, so MainActivity is launched only by tests that connect through it.
     */
    private val screen by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /** Selects an SSH entry for [port] on the main screen, types the password and connects; the host starts the service asked for. */
    private fun connect(port: Int = server.port): SshVpnService {
        // The config holds host, port and user but no password, so the connection depends on the
        // password typed into the field.
        val vpn = VpnConfig("SSH", """{"host":"127.0.0.1","port":$port,"user":"u"}""", "ssh", null, null, null)
        ShadowVpnService.setPrepareResult(null)
        screen.configSource.configs = listOf(ConfigSource.Entry("ssh", "SSH", vpn, ConfigSource.Account(null, null)))
        screen.catalogViewModel.select("ssh")
        screen.findViewById<EditText>(R.id.password)!!.setText("p")
        screen.findViewById<View>(R.id.connect)!!.performClick()
        // Advances the main looper clock by 150 ms so that delayed work posted by the click runs
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        return Robolectric.buildService(SshVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
    }

    private fun logged(text: String) = ShadowLog.getLogsForTag("SshVpnService").any { text in it.msg }

    /**
     * Gives the condition 8 seconds, rechecking every 20 ms and idling the looper between checks.
     * The assertion fails the test once the deadline passes.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Lists the "event" extra of every broadcast sent so far, with null where a broadcast has
     * none.
     */
    private fun events() = shadowOf(app).broadcastIntents.map { it.getStringExtra("event") }

    private fun requestStop() {
        TunnelEvent.send(TunnelEvent.StopRequested, app)
        // Idling after the send lets the stop be handled on the main looper before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() = server.stop(true)

    @Test
    fun connectsFromTheMainScreen() {
        val service = connect()
        val connector = service.connector!!
        until { connector.proxyChannel != null && screen.findViewById<TextView>(R.id.status)!!.text == "Connected" }
        assertTrue(connector.client.session!!.session.isAuthenticated)
        assertEquals(1, server.activeSessions.size)
        // Action 99 must return the running service instance itself.
        assertSame(service, ServiceAction(99)())
    }

    @Test
    fun refusedConnectIsRetriedThenResetsTheNetwork() {
        // onReady is called first so the voice service can open the airplane-mode session that the
        // reset asks for.
        val voice = Robolectric.buildService(DtInteractionService::class.java).create().get().apply { onReady() }
        // Takes a free port and closes it at once, so nothing listens there and every connect is
        // refused.
        val service = connect(ServerSocket(0).use { it.localPort })
        until { logged("Reconnecting in 2000 ms") }
        assertTrue(logged("Error: "))
        until { shadowOf(voice).lastSessionBundle?.getBoolean("AIRPLANE_MODE") == true }
        requestStop()
        // Waits up to one second for the worker to end after the stop.
        service.worker!!.join(1000)
        assertFalse(service.worker!!.isAlive)
    }

    @Test
    fun waitsForTheNetworkUntilStopped() {
        // No active network, so the connector must report WaitingForNetwork, never open an SSH
        // session and broadcast NoNetwork.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val service = start().get()
        until { service.connector!!.statusReporter.status == ConnectionStatus.WaitingForNetwork }
        requestStop()
        service.worker!!.join(2000)
        assertFalse(service.worker!!.isAlive)
        assertEquals(0, server.activeSessions.size)
        assertTrue("NoNetwork" in events())
    }

    @Test
    fun stopRequestClosesMonitorChannelAndSession() {
        val connector = start().get().connector!!
        until { connector.proxyChannel != null }
        requestStop()
        // After the stop, no receivers remain, the proxy channel's descriptor is closed and the
        // client transport is cleared. The server side is polled because SSHD drops the session on
        // its own thread.
        assertTrue(shadowOf(app).registeredReceivers.isEmpty())
        assertFalse(connector.proxyChannel!!.stream.descriptor.fileDescriptor.valid())
        assertNull(connector.client.transport)
        assertTrue("Disconnected" in events())
        until { server.activeSessions.isEmpty() }
    }

    @Test
    fun stopEndsTheHelperProcess() {
        // A real sleep process is registered as the current helper. Destroying the service must
        // end it within 2 seconds, let the thread waiting on it finish and clear
        // ProcessManager.current.
        val process = ProcessBuilder("sleep", "30").start()
        // runCatching keeps an interrupted wait from failing this thread.
        val thread = Thread { runCatching { process.waitFor() } }.apply { start() }
        ProcessManager.current = ProcessManager.Running(process, thread)
        start().destroy()
        thread.join(2000)
        assertTrue(process.waitFor(2, TimeUnit.SECONDS))
        assertFalse(thread.isAlive)
        assertNull(ProcessManager.current)
    }

    @Test
    fun forwardTaskHandsTheConnectorToItsConsumer() {
        val connector = start().get().connector!!
        var received: ProxyConnector? = null
        // Action 9 must pass its third argument, the connector, to the consumer.
        ActionTask(9, ConnectorConsumer { received = it }, connector).run()
        assertSame(connector, received)
    }
}
