package unnamed

import com.alrevex.config.ServerConfig
import com.alrevex.service.XrayVpnService
import com.tencent.mmkv.MMKV

/**
 * What the Xray service listens to while its tunnel is up: an [EventRouter] answers state requests,
 * stops the service on StopRequested, restarts the core on RestartRequested and puts the network
 * reset (AirplaneModeToggle) in the [gate]'s queue as an airplane-mode request; the [gate] follows
 * ClearQueue and ActionsEnabled; a [ServiceWatcher] pings the current session's server and keeps
 * the tunnel busy while connected.
 */
class ReceiverRegistration(private val service: XrayVpnService) {
    val gate = ActionGate(service)

    /**
     * Empty means unregistered. Volatile, so registered sees the latest list from any thread.
     */
    @Volatile
    private var subscriptions = emptyList<IpcConnector.Subscription>()
    private var watcher: ServiceWatcher? = null

    val registered: Boolean get() = subscriptions.isNotEmpty()

    fun register() {
        // Only AirplaneModeToggle is acted on. It is queued in the gate as a request with payload
        // "1" rather than handled here.
        val router = EventRouter(XrayVpnController.state::currentState, service::stopVpn, XrayVpnController::restartCore) { event, _ ->
            if (event == TunnelEvent.AirplaneModeToggle) gate.queue.submit(EventMessage(TunnelEvent.AirplaneModeRequest, "1"))
        }
        // Without a current session or server config there is no watcher, so nothing is pinged or
        // kept alive.
        watcher = XrayVpnController.state.currentSession()?.serverConfig?.let(::watcherOf)
        // The watcher's subscription is added only when a watcher was built.
        subscriptions = listOf(router.listen(service)) + gate.listen() + listOfNotNull(watcher?.listen(service))
    }

    fun unregister() {
        // Makes a second unregister do nothing.
        if (!registered) return
        subscriptions.forEach { it.cancel() }
        subscriptions = emptyList()
        // Stopped only after every subscription, including its own, is cancelled.
        watcher?.stop(service)
        watcher = null
    }

    private fun watcherOf(server: ServerConfig): ServiceWatcher {
        // Ping and keep-alive share this probe, so both connect to the session's server address
        // and port.
        val probe = Probe(server.address, server.port)
        val settings = KeepAliveSettings(MMKV.defaultMMKV(), SettingKeys.keepAliveDelay, 0)
        val keepAlive = KeepAlive(settings, SettingFlag(SettingKeys.keepAlive, true)::execute, probe, KEEP_ALIVE_MS)
        val pinger = Pinger(Logger("XrayVpnService"), SettingFlag(SettingKeys.ping, true)::execute, probe, PING_MS)
        return ServiceWatcher(WatcherParts(keepAlive, pinger, NetworkMonitor()))
    }

    private companion object {
        /**
         * Ping waits 5 s between rounds; keep-alive uses 60 s.
         */
        const val PING_MS = 5_000L
        const val KEEP_ALIVE_MS = 60_000L
    }
}
