/*
 * Robolectric tests that drive the app's TunnelEvent bus and check how the quick-settings tile,
 * the voice interaction service, XrayVpnService, MainActivity and PushService react to events and
 * IpcCommands. heard records messages on an IpcChannel. idle pumps the main looper. until polls
 * for results produced on other threads. vpnUp starts XrayVpnService against a loopback
 * ServerSocket that counts the connections it accepts. vpnDown sends StopRequested, waits for the
 * service to stop itself and closes that socket, so every test that calls vpnUp ends with vpnDown.
 * The socket is lazy, so only the tests that reach it open a port.
 */
package unnamed

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.provider.Settings
import android.service.quicksettings.Tile
import com.alrevex.service.XrayVpnService
import com.core.interaction.DtInteractionService
import com.dtunnel.framework.messaging.PushService
import com.dtunnel.presentation.ui.MainActivity
import com.dtunnel.framework.quicksettings.QSTileService
import com.google.firebase.messaging.FirebaseMessaging
import com.tconnect.pro.R
import com.tencent.mmkv.MMKV
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import unnamed.TunnelEvent.*

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    // The Robolectric application, used as the Context for every send, listen and service lookup.
    private val app = RuntimeEnvironment.getApplication()

    // Runs every task already queued on the main looper, so that posted handlers and delivered
    // events are processed before the next assertion.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // Registers a listener on the channel and returns a list that fills as messages arrive. Each
    // message is cast to EventMessage, so the list must be created before the action it should
    // observe.
    private fun heard(channel: IpcChannel) =
        mutableListOf<EventMessage>().also { l -> IpcConnector.listen(app, channel) { m, _ -> l += m as EventMessage } }
    // Keeps only messages carrying event e and returns their values in arrival order, for example
    // the three VoiceInteraction answers "0", "0", "1".
    private fun List<EventMessage>.of(e: TunnelEvent) = filter { it.event == e }.map { it.value }
    // Wraps r as the target of a DispatchTask whose last argument id picks the action; the other
    // arguments are zero or empty. It then calls execute on it.
    private fun run(r: Any, id: Int) = DispatchTask(0, r, r.javaClass, "", "", 0, 0, id).execute()
    // Counts connections accepted by the loopback server. The accept thread increments it while
    // the test thread reads it.
    private val accepted = AtomicInteger()
    // Port 0 lets the system pick a free port, with a backlog of 5. The daemon thread accepts,
    // closes and counts each connection. runCatching ends the loop without an error once vpnDown
    // closes the socket and accept throws.
    private val server by lazy { ServerSocket(0, 5, InetAddress.getLoopbackAddress()).also { s -> thread(isDaemon = true) { runCatching { while (true) { s.accept().close(); accepted.incrementAndGet() } } } } }
    // Polls up to 200 times, idling the looper and sleeping 20 ms between checks, which is about 4
    // seconds in all, then fails the test.
    private fun until(ok: () -> Boolean) { repeat(200) { idle(); if (ok()) return; Thread.sleep(20) }; fail() }
    // A null prepare result makes the VPN permission check report no consent needed. The profile's
    // only vnext outbound points at the loopback server, and the method returns once the
    // controller reports Connected.
    private fun vpnUp(): XrayVpnService {
        ShadowVpnService.setPrepareResult(null)
        val profile = """{"outbounds":[{"settings":{"vnext":[{"address":"127.0.0.1","port":${server.localPort}}]}}]}"""
        val s = Robolectric.buildService(XrayVpnService::class.java, Intent().putExtra("vpn_config", XrayConfig("Home", profile, "xray", null, null, null))).create().startCommand(0, 1).get()
        until { XrayVpnController.state.currentState() == VpnState.Connected }
        return s
    }
    // The server is closed only after the service has stopped itself. JUnit builds a new instance
    // per test, so the next test gets a fresh lazy server.
    private fun vpnDown(s: XrayVpnService) { StopRequested.send(app); until { shadowOf(s).isStoppedBySelf }; server.close() }

    // Starting must map to Connecting with an active tile, and Disconnected after AuthFailed must
    // end Disconnected and inactive. PingResult messages sent around Stopping must leave Stopping
    // with an active tile.
    @Test fun tileFollowsStateEvents() {
        val tile = Robolectric.buildService(QSTileService::class.java).create().get()
        tile.onStartListening()
        Starting.send(app); idle()
        assertEquals(VpnState.Connecting to Tile.STATE_ACTIVE, tile.state to tile.qsTile.state)
        AuthFailed.send(app); Disconnected.send(app); idle()
        assertEquals(VpnState.Disconnected to Tile.STATE_INACTIVE, tile.state to tile.qsTile.state)
        PingResult.send(app, "5"); Stopping.send(app); PingResult.send(app, "6"); idle()
        assertEquals(VpnState.Stopping to Tile.STATE_ACTIVE, tile.state to tile.qsTile.state)
    }

    // The same AirplaneModeRequest and VoiceInteraction pair is sent once before onReady and once
    // after it. The Ui channel must then hold the answers "0", "0", "1", and the last opened
    // session bundle must carry AIRPLANE_MODE true.
    @Test fun voiceServiceAnswersAndOpensSessions() {
        val ans = heard(IpcChannel.Ui)
        val service = Robolectric.buildService(DtInteractionService::class.java).create().get()
        AirplaneModeRequest.send(app, "1"); IpcCommand.send(VoiceInteraction, app); idle()
        service.onReady()
        AirplaneModeRequest.send(app, "1"); IpcCommand.send(VoiceInteraction, app); idle()
        assertEquals(listOf("0", "0", "1"), ans.of(VoiceInteraction))
        assertTrue(shadowOf(service).lastSessionBundle!!.getBoolean("AIRPLANE_MODE"))
    }

    // GetState must answer on the Ui channel with a State-kind event equal to Running. With
    // actions enabled, one toggle must forward exactly one AirplaneModeRequest "1" on the Service
    // channel.
    @Test fun vpnServiceRoutesCommands() {
        val ui = heard(IpcChannel.Ui)
        val sent = heard(IpcChannel.Service)
        val s = vpnUp()
        IpcCommand.send(GetState, app); ActionsEnabled.send(app, "1"); AirplaneModeToggle.send(app); idle()
        assertEquals(Running, ui.last { it.event.kind == MessageKind.State }.event)
        assertEquals(listOf("1"), sent.of(AirplaneModeRequest))
        // The state was already Connected before the restart, so seeing Starting proves that the
        // restart really ran before Connected is accepted again.
        RestartRequested.send(app); until { ui.any { it.event == Starting } && XrayVpnController.state.currentState() == VpnState.Connected }
        vpnDown(s)
        // The core's shutdown callback stops the service a second time on its own thread.
        until { XrayVpnController.state.currentState() == VpnState.Disconnected }
    }

    // Two toggles are sent and exactly one request is expected. Enabling twice must not duplicate
    // the first toggle. The second toggle is sent while actions are disabled and is followed by
    // ClearQueue before re-enabling, so it must produce nothing.
    @Test fun vpnServiceGatesAirplaneRequests() {
        val sent = heard(IpcChannel.Service)
        val s = vpnUp()
        AirplaneModeToggle.send(app); idle()
        ActionsEnabled.send(app, "1"); idle(); ActionsEnabled.send(app, "1"); idle()
        ActionsEnabled.send(app, "0"); AirplaneModeToggle.send(app); ClearQueue.send(app); ActionsEnabled.send(app, "1"); idle()
        assertEquals(listOf("1"), sent.of(AirplaneModeRequest))
        vpnDown(s)
    }

    @Test fun vpnServiceWatchesWhileConnected() {
        // With keepAliveDelay set to 1, the second accepted connection must not arrive until at
        // least one second (1_000_000_000 ns) after the start.
        MMKV.defaultMMKV().putLong(SettingKeys.keepAliveDelay, 1)
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val pings = heard(IpcChannel.Ui)
        val started = System.nanoTime()
        val s = vpnUp()
        Connected.send(app); until { accepted.get() == 2 }
        assertTrue(System.nanoTime() - started >= 1_000_000_000L)
        // While connected, exactly one network callback is registered and the first PingResult is
        // "00". After stop, the callback is gone, and "00" appears exactly once and is also the
        // last result.
        assertEquals(1 to "00", cm.networkCallbacks.size to pings.of(PingResult).first())
        assertEquals(1, pings.of(PingResult).count { it == "00" })
        vpnDown(s)
        assertEquals(0 to "00", cm.networkCallbacks.size to pings.of(PingResult).last())
    }

    // Opening the screen and running client action 18 must put RegisterClient, VoiceInteraction
    // and two GetState requests on the Service channel in that order, and the view model must show
    // Connected.
    @Test fun screenRegistersItsClient() {
        val req = heard(IpcChannel.Service)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val client = screen.get().mainViewModel.client
        Connected.send(app); run(client, 18); idle()
        assertEquals(listOf(TunnelEvent.RegisterClient, VoiceInteraction, GetState, GetState), req.map { it.event })
        assertEquals(VpnState.Connected, screen.get().mainViewModel.uiState.connectionState.value)
        // Once the activity is paused and stopped, the client no longer takes Disconnected, so its
        // last message stays Connected.
        screen.pause().stop(); Disconnected.send(app); idle()
        assertEquals(Connected, client.dispatcher.messages.value?.event)
        run(client, 25); run(client, 26)
        // Actions 25 and 26 must leave OpenPageWebView as the page event and ShowMenu as the UI
        // event.
        assertEquals(PageEvent.OpenPageWebView to UiEvent.ShowMenu, client.dispatcher.run { pageEvents.value to uiEvents.value })
        val got = mutableListOf<Pair<Int, String?>>()
        // The Messenger records the what code and the "payload" string of each message handed to
        // it on the main looper.
        val session = IpcSession(app, IpcClient(Messenger(Handler(Looper.getMainLooper()) { got += it.what to it.data.getString("payload"); true })))
        // Action 16 must send what 5 with the client id and then what 4 with the client details.
        // The session is stopped once they are delivered.
        run(session, 16); idle(); session.stop()
        assertEquals(listOf(5 to ClientInfo.id(), 4 to ClientInfo(app).details()), got)
    }

    // ANDROID_ID is set to "dev-1" so the account sync can be checked to store it as the username.
    // finishOnConnect "true" must make the first Connected finish the activity.
    @Test fun screenActsOnConnect() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screen.mmkv.putString(SettingKeys.finishOnConnect, "true")
        val monitor = screen.connectionMonitor
        val seen = mutableListOf<Any?>().also { l -> monitor.events.observe { l += it } }
        Connected.send(app); idle()
        val schedule = monitor.accountSync.scheduler.future
        // A second Connected must not replace the scheduled sync future.
        Connected.send(app); idle()
        assertSame(schedule, monitor.accountSync.scheduler.future)
        assertEquals(listOf(ResetEvent, StateEvent(VpnConnectionState.Connected), FinishEvent), seen.take(3))
        assertTrue(screen.isFinishing)
        // The sound plays only once the pool reports the resource loaded, so the load is simulated
        // before checking.
        shadowOf(monitor.soundPlayer.pool).notifyResourceLoaded(R.raw.connected, true)
        assertTrue(shadowOf(monitor.soundPlayer.pool).wasResourcePlayed(R.raw.connected))
        val prefs = monitor.accountSync.prefs
        until { prefs.getString(AccountSync.KEY_USERNAME, "") == "dev-1" && prefs.getBoolean(AccountSync.KEY_HAS_DEVICE, false) }
        // Cancels the scheduled sync so it does not keep running after the test.
        schedule!!.cancel(true)
    }

    // A config is selected first. Each command string is delivered through its own startCommand,
    // and afterwards the test expects a single empty AppTextUpdated with its toast, the Firebase
    // token copied into MMKV, a started service carrying vpn_config, and RestartRequested followed
    // by StopRequested.
    @Test fun pushServiceRunsCommands() {
        val service = heard(IpcChannel.Service)
        val ui = heard(IpcChannel.Ui)
        ConfigSource(app, MMKV.defaultMMKV()).select("example")
        val push = Robolectric.buildService(PushService::class.java).create()
        listOf("8", "1", "10", "?").forEach { push.withIntent(Intent().putExtra("command", it)).startCommand(0, 1) }
        idle()
        assertEquals(listOf(""), ui.of(AppTextUpdated))
        assertEquals("App texts updated", ShadowToast.getTextOfLatestToast())
        assertEquals(FirebaseMessaging.getInstance().getStoredToken(), MMKV.defaultMMKV().getString(AccountSync.KEY_TOKEN, null))
        until { shadowOf(app).peekNextStartedService()?.hasExtra("vpn_config") == true }
        assertEquals(listOf(RestartRequested, StopRequested), service.map { it.event })
        XrayVpnController.stopCore()
    }
}
