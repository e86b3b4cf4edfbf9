package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.provider.Settings
import android.service.quicksettings.Tile
import com.core.interaction.DtInteractionService
import com.dtunnel.framework.quicksettings.QSTileService
import com.google.firebase.messaging.FirebaseMessaging
import com.tconnect.pro.R
import com.tencent.mmkv.MMKV
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.TunnelEvent.*

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val yes = object : Task { override fun execute() = true }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun heard(channel: IpcChannel) =
        mutableListOf<EventMessage>().also { l -> IpcConnector.listen(app, channel) { m, _ -> l += m as EventMessage } }
    private fun List<EventMessage>.of(e: TunnelEvent) = filter { it.event == e }.map { it.value }
    private fun run(r: Any, id: Int) = DispatchTask(0, r, r.javaClass, "", "", 0, 0, id).execute()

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

    @Test fun voiceServiceAnswersAndOpensSessions() {
        val ans = heard(IpcChannel.Ui)
        val service = Robolectric.buildService(DtInteractionService::class.java).create().get()
        AirplaneModeRequest.send(app, "1"); IpcCommand.send(VoiceInteraction, app); idle()
        service.onReady()
        AirplaneModeRequest.send(app, "1"); IpcCommand.send(VoiceInteraction, app); idle()
        assertEquals(listOf("0", "0", "1"), ans.of(VoiceInteraction))
        assertTrue(shadowOf(service).lastSessionBundle!!.getBoolean("AIRPLANE_MODE"))
    }

    @Test fun routerAnswersStopsRestartsAndDelegates() {
        val done = mutableListOf<Any>()
        val ui = heard(IpcChannel.Ui)
        EventRouter({ VpnState.AuthFailed }, { done += "stop" }, { done += "restart" }, { e, _ -> done += e }).listen(app)
        IpcCommand.send(GetState, app); StopRequested.send(app); RestartRequested.send(app)
        AirplaneModeToggle.send(app); Connected.send(app); idle()
        assertEquals(listOf(Connected, AuthFailed), ui.map { it.event })
        assertEquals(listOf("stop", "restart", AirplaneModeToggle), done)
    }

    @Test fun gateSendsHeldCommandOnceAndClears() {
        val sent = heard(IpcChannel.Service)
        val gate = ActionGate(app).apply { listen() }
        gate.queue.submit(EventMessage(StopRequested, "x"))
        ActionsEnabled.send(app, "1"); idle(); ActionsEnabled.send(app, "1"); idle()
        ActionsEnabled.send(app, "0"); idle()
        gate.queue.submit(EventMessage(RestartRequested, ""))
        ClearQueue.send(app); ActionsEnabled.send(app, "1"); idle()
        assertEquals(listOf("x"), sent.of(StopRequested))
        assertEquals(listOf<String>(), sent.of(RestartRequested))
    }

    @Test fun watcherRunsPartsWhileConnected() {
        val server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        val probe = Probe("127.0.0.1", server.localPort)
        val mmkv = MMKV.mmkvWithID("watch").putLong("keepAlive", 1)
        val keepAlive = KeepAlive(KeepAliveSettings(mmkv, "keepAlive", 0), { true }, probe, 60_000)
        val pinger = Pinger(Logger("ping"), { true }, probe, 60_000)
        val watcher = ServiceWatcher(WatcherParts(keepAlive, pinger, NetworkMonitor())).apply { listen(app) }
        val pings = heard(IpcChannel.Ui)
        Connected.send(app); idle()
        val session = pinger.session!!
        val job = keepAlive.job!!
        assertTrue((job.future as ScheduledFuture<*>).getDelay(MILLISECONDS) in 1..1000)
        Connected.send(app); idle()
        assertTrue(session === pinger.session && job === keepAlive.job)
        Disconnected.send(app); idle()
        assertEquals(listOf(false, null, null, true), listOf(watcher.active, pinger.session, keepAlive.job, job.future!!.isCancelled))
        assertEquals("00" to "00", pings.of(PingResult).run { first() to last() })
        server.close()
    }

    @Test fun clientRegistersForwardsAndAnnounces() {
        val req = heard(IpcChannel.Service)
        val client = RegisterClient(app)
        run(client, 13); Connected.send(app); run(client, 18); idle()
        assertEquals(listOf(TunnelEvent.RegisterClient, VoiceInteraction, GetState), req.map { it.event })
        run(client, 14); Disconnected.send(app); idle()
        assertEquals(Connected, client.dispatcher.messages.value?.event)
        run(client, 25); run(client, 26)
        assertEquals(PageEvent.OpenPageWebView to UiEvent.ShowMenu, client.dispatcher.run { pageEvents.value to uiEvents.value })
        val got = mutableListOf<Pair<Int, String?>>()
        val service = Service(app, IpcClient(Messenger(Handler(Looper.getMainLooper()) { got += it.what to it.data.getString("payload"); true })))
        run(service, 16); idle(); service.stop()
        assertEquals(listOf(5 to ClientInfo.id(), 4 to ClientInfo(app).details()), got)
    }

    @Test fun monitorActsOnConnect() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        val prefs = app.getSharedPreferences("account", 0)
        val sync = AccountSync(prefs, ClientInfo(app), ConfigSource(app, MMKV.mmkvWithID("cfg")), yes)
        val monitor = ConnectionMonitor(app, sync, yes, yes, SoundPlayer(app))
        val seen = mutableListOf<Any?>().also { l -> monitor.events.observe { l += it } }
        run(monitor, 28)
        val schedule = sync.scheduler.future
        run(monitor, 28)
        assertSame(schedule, sync.scheduler.future)
        assertEquals(listOf(ResetEvent, StateEvent(VpnConnectionState.Connected), FinishEvent), seen.take(3))
        shadowOf(monitor.soundPlayer.pool).notifyResourceLoaded(R.raw.connected, true)
        assertTrue(shadowOf(monitor.soundPlayer.pool).wasResourcePlayed(R.raw.connected))
        val saved = { prefs.getString(AccountSync.KEY_USERNAME, "") to prefs.getBoolean(AccountSync.KEY_HAS_DEVICE, false) }
        repeat(150) { if (saved() != "dev-1" to true) Thread.sleep(20) }
        assertEquals("dev-1" to true, saved())
        schedule!!.cancel(true)
    }

    @Test fun pushCommandsRun() {
        val service = heard(IpcChannel.Service)
        val ui = heard(IpcChannel.Ui)
        var loads = 0
        var token: String? = null
        val back = CountDownLatch(1)
        val repo = Repository { ++loads }
        val handler = PushCommandHandler(app, repo, repo, repo, repo, repo, { back.countDown() }, { token = it })
        handler.onCommand("8"); handler.onCommand("1"); handler.onCommand("10"); handler.onCommand("?"); idle()
        assertEquals(1 to listOf(""), loads to ui.of(AppTextUpdated))
        assertEquals("App texts updated", ShadowToast.getTextOfLatestToast())
        assertEquals(FirebaseMessaging.getInstance().g(), token)
        assertTrue(back.await(5, SECONDS)); idle()
        assertEquals(listOf(RestartRequested, StopRequested), service.map { it.event })
    }
}
