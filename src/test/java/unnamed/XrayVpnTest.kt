/*
 * Tests the Xray VPN controller, its service and its log socket under Robolectric.
 * XrayVpnController is one shared object, so its state, core and log server carry over between
 * tests; reset clears the service, the core loop and the prepare result before each test. Tests
 * start the service with built intents and flip the shadow network between active and inactive to
 * drive the NoNetwork state. They use await to run main-looper work until a condition holds.
 */
package unnamed

import android.app.Notification.EXTRA_TEXT
import android.app.Notification.EXTRA_TITLE
import android.app.Service
import android.content.Intent
import android.net.*
import android.os.Looper
import com.alrevex.service.XrayVpnService
import java.io.File
import kotlin.concurrent.thread
import libv2ray.Libv2ray
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.VpnConnectionState.*

@RunWith(RobolectricTestRunner::class)
class XrayVpnTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctl = XrayVpnController
    private val st = ctl.state
    private val core = ctl.core
    private val good = """{"outbounds":[{"settings":{"vnext":[{"address":"127.0.0.1","port":9}]}}]}"""
    // A uuid of "x" makes the service log "Invalid uuid", as refuseBadInput and serviceLog show.
    private fun cfg(uuid: String? = null, d: String = good) = XrayConfig("Home", d, "xray", uuid, null, null)
    // The config goes in the vpn_config extra; with null there, the service stops itself on start.
    private fun svc(c: XrayConfig?) = Robolectric.buildService(XrayVpnService::class.java, Intent().putExtra("vpn_config", c)).create()
    private fun logged(t: String) = InMemoryLog.instance.getEntries().contains(LogLine(t))
    private fun net(up: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(up)
    private fun note(s: Service, key: String) = shadowOf(s).lastForegroundNotification?.extras?.getCharSequence(key)?.toString()

    private fun await(ok: () -> Boolean) {
        // Each round idles the main looper so posted work runs, then checks; 400 rounds of 25 ms
        // give about 10 s before fail.
        repeat(400) { shadowOf(Looper.getMainLooper()).idle(); if (ok()) return; Thread.sleep(25) }
        fail()
    }

    @Before
    fun reset() {
        // Controller state outlives each test, and connectOffline calls this between its rounds.
        ShadowVpnService.setPrepareResult(null)
        ctl.vpnService = null
        core.stopLoop()
        ctl.stopCore()
    }

    // The second startVpn keeps the first's log server, and each call queues a service start. The
    // first carries the config but no vpn_endpoints extra for its empty list; the second carries
    // ["e"].
    @Test
    fun connect() {
        ctl.startVpn(app, cfg(), listOf<Any>())
        val server = ctl.logServer!!
        ctl.startVpn(app, cfg(), listOf("e"))
        assertSame(server, ctl.logServer)
        assertEquals(Connecting, st.connectionState)
        assertTrue(logged(Libv2ray.checkVersionX()))
        val first = shadowOf(app).nextStartedService
        assertEquals("Home", first.getParcelableExtra("vpn_config", XrayConfig::class.java)!!.name)
        assertFalse(first.hasExtra("vpn_endpoints"))
        assertEquals(listOf("e"), shadowOf(app).nextStartedService.getSerializableExtra("vpn_endpoints"))
    }

    // Creating the service alone sets Connecting and holds a wake lock; the start command brings
    // Connected with a notification titled Home.
    @Test
    fun startService() {
        val c = svc(cfg())
        assertEquals(Connecting, st.connectionState)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        c.startCommand(0, 1)
        await { st.connectionState == Connected && note(c.get(), EXTRA_TITLE) == "Home" && note(c.get(), EXTRA_TEXT) == "Connected" }
    }

    // Each of the 15 rounds starts offline and waits for NoNetwork, then brings the network up and
    // waits for Connected with the core running, and resets before the next round.
    @Test
    fun connectOffline() = repeat(15) {
        net(false)
        ctl.startVpn(app, cfg(), listOf<Any>())
        val c = Robolectric.buildService(XrayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        await { st.connectionState == NoNetwork }
        net(true)
        await { st.connectionState == Connected && core.isRunning }
        c.destroy()
        reset()
    }

    // A null config and a "{}" config each make the service stop itself, and a bad uuid is logged.
    // With a prepare intent pending, startVpn leaves the state at Connecting.
    @Test
    fun refuseBadInput() {
        assertTrue(shadowOf(svc(null).startCommand(0, 1).get()).isStoppedBySelf)
        assertTrue(shadowOf(svc(cfg(d = "{}")).startCommand(0, 1).get()).isStoppedBySelf)
        assertTrue(ShadowLog.getLogsForTag("XrayVpnService").any { it.msg == "Invalid xray configuration" })
        svc(cfg(uuid = "x")).startCommand(0, 1)
        assertTrue(logged("Failed to load the configuration: Invalid uuid"))
        ShadowVpnService.setPrepareResult(Intent())
        svc(null).get().startVpn()
        assertEquals(Connecting, st.connectionState)
    }

    // Offline, ServiceAction(1) returns without starting the core, while ServiceAction(0) blocks,
    // showing No Network, until the network is back and the core runs.
    @Test
    fun startCore() {
        val s = svc(null).get()
        ctl.buildSession(s, cfg())
        net(false)
        thread { ServiceAction(1)() }.join(3000)
        assertFalse(core.isRunning)
        val waiter = thread { ServiceAction(0)() }
        await { st.connectionState == NoNetwork && note(s, EXTRA_TEXT) == "No Network" }
        net(true)
        waiter.join(3000)
        assertTrue(core.isRunning)
        assertNotNull(st.activeSession)
        val session = st.activeSession!!
        core.stopLoop()
        // A runtime config of "-" makes startCore return false, drop the active session and log
        // the failure. After that, ServiceAction(2) returns false until a new connect makes a
        // fresh session.
        st.selectedSession = session.copy(runtimeConfig = "-")
        assertFalse(ctl.startCore())
        assertNull(st.activeSession)
        assertTrue(InMemoryLog.instance.getEntries().any { "$it".contains("Failed to start the core") })
        ServiceAction(0)()
        assertEquals(false, ServiceAction(2)())
        // A new session from the next connect enables the backend again.
        ctl.startVpn(app, cfg(), listOf<Any>())
        Robolectric.buildService(XrayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertEquals(true, ServiceAction(2)())
    }

    // A short name: Robolectric's per-test directory holds the socket, whose path has a length limit.
    @Test
    fun serviceLog() {
        // Clearing logServer makes startVpn create a new one at files/log.sock. The service's uuid
        // error reaches that server's collector yet appears only once in the app's own log.
        ctl.logServer = null
        InMemoryLog.instance.clear()
        ctl.startVpn(app, cfg(uuid = "x"), listOf<Any>())
        await { File(app.filesDir, "log.sock").exists() }
        Robolectric.buildService(XrayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val line = LogLine("Failed to load the configuration: Invalid uuid")
        await { ctl.logServer!!.collector.log.getEntries() == listOf(line) }
        assertEquals(1, InMemoryLog.instance.getEntries().count { it == line })
    }

    // While isRestarting is set, stopping the core loop does not stop the service. restartCore
    // offline keeps the flag and the session; once online the flag clears and the core runs. With
    // no service, shutdown returns -1.
    @Test
    fun restart() {
        val s = svc(cfg()).startCommand(0, 1).get()
        await { st.connectionState == Connected }
        val session = st.activeSession
        st.isRestarting = true
        core.stopLoop()
        assertFalse(shadowOf(s).isStoppedBySelf)
        net(false)
        ctl.restartCore()
        assertTrue(st.isRestarting)
        assertSame(session, st.currentSession())
        net(true)
        await { st.connectionState == Connected && !st.isRestarting && core.isRunning }
        ctl.vpnService = null
        assertEquals(-1L, CoreCallbacks(14).shutdown())
    }

    @Test
    fun restartAction() {
        val c = svc(cfg()).startCommand(0, 1)
        await { st.connectionState == Connected }
        // 20 Restart intents with rising start ids are sent. After each, an extra 20 ms and a
        // looper idle let late work run before the running core, Connected and the registered
        // receivers are checked again.
        repeat(20) {
            c.withIntent(Intent(ServiceCommand.Restart.action)).startCommand(0, it + 2)
            await { st.connectionState == Connected && !st.isRestarting && shadowOf(app).registeredReceivers.isNotEmpty() }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(core.isRunning)
            assertEquals(Connected, st.connectionState)
            assertTrue(shadowOf(app).registeredReceivers.isNotEmpty())
        }
    }

    // A StopRequested broadcast disconnects, stops the core, clears session and runner, and makes
    // the service stop itself. Destroying the service then clears vpnService and releases the wake
    // lock.
    @Test
    fun stop() {
        val c = svc(cfg()).startCommand(0, 1)
        await { st.connectionState == Connected }
        TunnelEvent.StopRequested.send(app)
        await { st.connectionState == Disconnected && !core.isRunning }
        assertNull(st.currentSession())
        assertNull(ctl.runner)
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
        c.destroy()
        assertNull(ctl.vpnService)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    // protect returns true while no service is set and false once svc has created one.
    @Test
    fun protect() {
        assertTrue(CoreCallbacks(14).protect(7))
        svc(null)
        assertFalse(CoreCallbacks(14).protect(7))
    }

    // Over the socket the newline arrives escaped as a backslash and n, while InMemoryLog keeps
    // the real newline. After close, lines still reach InMemoryLog.
    @Test
    fun logSocket() {
        val path = File(app.filesDir, "t.sock").path
        val received = InMemoryLog()
        thread(isDaemon = true) { LogSocketServer(path, LogCollector(received)).serve() }
        await { File(path).exists() }
        val w = SocketLogWriter(LocalSocket().apply { connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM)) })
        w.log(Strings.errorWithMessage, "a\nb")
        await { received.getEntries() == listOf(LogLine("Error: a\\nb")) }
        assertTrue(logged("Error: a\nb"))
        w.close()
        w.log("after close")
        assertTrue(logged("after close"))
    }

    // Xray's entry in the backend registry is this same controller object.
    @Test
    fun registry() = assertSame(ctl, VpnBackends.registry[BackendType.Xray])
}
