/*
 * Drives the Xray core through libv2ray's CoreController as a VPN backend and keeps every session
 * field in one ConnectionState, which each write locks. startVpn starts the log socket server once
 * and launches XrayVpnService with the config in an intent; buildSession turns a VpnConfig into a
 * CoreSession and selects it. startCore starts the core loop for the current session and installs
 * a CoreMonitor that can call restartCore. stopCore and restartCore cancel that monitor and stop a
 * running loop on an "Xray-StopLoop" thread, and restartCore then runs the restart task once that
 * thread has ended. Phase changes go through stateMachine and are mirrored in the notification.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.alrevex.config.ServerConfig
import com.alrevex.config.XrayProfile
import com.alrevex.service.XrayVpnService

import java.io.File
import java.util.Objects
import kotlin.reflect.KClass

import libv2ray.CoreController
import libv2ray.Libv2ray

object XrayVpnController : VpnBackend {
    /**
     * Set by startCore; every path that replaces or clears it cancels its task first, so only one
     * monitor task is live.
     */
    var runner: CoreMonitor? = null
    /**
     * While this is null, waitUntilRunning and startCore return false; it is also the Context for
     * the connectivity lookup.
     */
    @JvmField var vpnService: XrayVpnService? = null
    /**
     * stopCore interrupts this thread and clears it.
     */
    @JvmField var loopThread: Thread? = null
    /**
     * Created by the first startVpn call and reused by later ones.
     */
    var logServer: LogSocketServer? = null
    val core: CoreController = Libv2ray.newCoreController(XrayCoreHandler(14))
    /**
     * Starts as Disconnected. It is also the lock object for the session fields and for
     * connectionState.
     */
    @JvmField val state: ConnectionState = ConnectionState().also { it.connectionState = VpnConnectionState.Disconnected }

    val serviceClass = ServiceRef(XrayVpnService::class.java)

    val stateMachine = VpnStateMachine(state::updateState, TransitionHook(8), TransitionHook(9), 11)

    /**
     * Built on first use; updateNotification and stopCore cast the value to VpnNotifier.
     */
    val lazyProfile = lazy(VpnNotifierProvider(28))

    init {
        val registry: LinkedHashMap<*, *> = VpnBackends.registry
        // Registration runs when the object is first initialised, so the backend appears under
        // BackendType.Xray only once something touches XrayVpnController.
        VpnBackends.register(BackendType.Xray, this)
    }

    /**
     * Returns true if the network is available or comes back while polling, and false with no
     * service, when shouldContinue returns anything but true (null included), or when sleep
     * returns false. Example: down at the first check, up at the second check one second later,
     * returns true after one sleep.
     */
    fun waitUntilRunning(shouldContinue: () -> Any?): Boolean {
        val context: Context? = vpnService
        if (context != null) {
            val sleep = Timing.sleep
            val connectivityManager = context.applicationContext.getSystemService(ConnectivityManager::class.java)
            val networkCheck = NetworkCheck(27, connectivityManager)
            // A failing check counts as "network available".
            if (!runCatching { networkCheck() }.getOrDefault(true)) {
                stateMachine.transition(VpnEvents.waitingForNetwork)
                // Falls back to the default server name text when there is no current session.
                val name = state.currentSession()?.profile?.name ?: readSavedName()
                updateNotification(name)
                // Poll once a second until the network is back or the caller gives up.
                do {
                    if (shouldContinue() != true) {
                        return false
                    }
                    if (runCatching { networkCheck() }.getOrDefault(true)) {
                        return true
                    }
                } while (sleep(1000L))
                return false
            }
            return true
        }
        return false
    }

    /**
     * With type fixed to String, this returns resolved.value; the other branches are not reached
     * for this value.
     */
    fun readSavedName(): String {
        val resolved = TextResolver.resolve(Strings.defaultServerName)
        val type: KClass<*> = String::class
        if (type == String::class) {
            return resolved.value
        }
        if (type == CharSequence::class) {
            return resolved.asCharSequence() as String
        }
        error("Type ${String::class} not supported")
    }

    /**
     * Returns false when the server config does not parse or no runtime config is built. A blank
     * uuid becomes null and skips the pattern check; name and engine fall back to "name" and
     * "xray".
     */
    fun buildSession(service: XrayVpnService, config: VpnConfig): Boolean {
        val uuid = nullIfBlank(config.uuid)
        if (uuid != null && !XrayProfile.UUID_PATTERN.matches(uuid)) {
            throw InvalidConfigException("Invalid uuid")
        }
        val profile = XrayProfile(
            orDefault(config.name, "name"),
            config.profileData,
            orDefault(config.engine, "xray"),
            uuid,
            nullIfBlank(config.profileExtra)
        )
        val serverConfig: ServerConfig? = profile.parseServerConfig()
        val session: CoreSession?
        val runtimeConfig = if (serverConfig != null) profile.buildRuntimeConfig(service) else null
        if (serverConfig != null && runtimeConfig != null) {
            session = CoreSession(profile, serverConfig, runtimeConfig)
        } else {
            session = null
        }
        if (session == null) {
            return false
        }
        // The new session is only selected; it becomes active when the core actually starts. A new
        // session enables the backend again after a failed start.
        synchronized(state) {
            state.selectedSession = session
            state.activeSession = null
            state.enabled = true
        }
        return true
    }

    /**
     * The status text is derived from the connection state at call time, and the update itself is
     * posted through runAsync.
     */
    fun updateNotification(extraText: String) {
        val notifier = lazyProfile.value as VpnNotifier
        val current = synchronized(state) { state.connectionState }
        val statusText = describeState(current)
        val latest = synchronized(state) { state.connectionState }
        runAsync(NotificationUpdate(notifier, extraText, statusText, latest))
    }

    /**
     * Order matters: the loop thread is interrupted and the restart thread cleared before the
     * disconnecting transition. The monitor is cancelled before the sessions are cleared, and
     * disconnected is the last transition.
     */
    fun stopCore() {
        loopThread?.interrupt()
        loopThread = null
        state.setRestartThread(null)
        stateMachine.transition(VpnEvents.disconnecting)
        if (core.isRunning) {
            // The loop is stopped on its own thread only when the core reports running; otherwise
            // no stop thread is created.
            startThread("Xray-StopLoop", CoreTask(4), 6)
        }
        val notifier = lazyProfile.value as VpnNotifier
        runAsync(NotificationReset(notifier, false))
        val monitor = runner
        if (monitor != null) {
            monitor.task?.cancel()
            monitor.task = null
            runner = null
        }
        synchronized(state) {
            state.activeSession = null
        }
        synchronized(state) {
            state.selectedSession = null
        }
        synchronized(state) {
            state.isRestarting = false
        }
        stateMachine.transition(VpnEvents.disconnected)
    }

    override fun startVpn(context: Context, config: VpnConfig, endpoints: List<*>) {
        val logCollector = LogCollector()
        if (logServer == null) {
            val absolutePath = File(context.filesDir, "log.sock").absolutePath
            // The socket's lines go to a log of their own: their writer has already recorded them
            // in the shared one.
            val server = LogSocketServer(Objects.requireNonNull(absolutePath), LogCollector(InMemoryLog()))
            logServer = server
            // compareAndSet lets a given server start its thread only once, even if this block
            // were reached again.
            if (server.started.compareAndSet(false, true)) {
                val thread = Thread(ServerTask(13, server), "SocketServer")
                thread.start()
                server.thread = thread
            }
        }
        val event = VpnEvents.connect
        // The connect state is written straight into state here, not through stateMachine; a null
        // target leaves the state as it was.
        val targetState = event.targetState
        if (targetState != null) {
            synchronized(state) {
                state.connectionState = targetState
            }
        }
        event.broadcast?.send(context, "")
        // The collector gets the connect message first, then the core version string.
        logCollector.add(event.logMessage)
        val version = Libv2ray.checkVersionX()
        logCollector.add(version)
        val applicationContext = context.applicationContext
        val intent = Intent(applicationContext, XrayVpnService::class.java)
        intent.putExtra("vpn_config", config)
        // An empty endpoint list adds no extra at all, so the service sees no vpn_endpoints key.
        if (!endpoints.isEmpty()) {
            intent.putExtra("vpn_endpoints", ArrayList(endpoints))
        }
        ServiceStarter.start(context, intent)
    }

    /**
     * Does nothing without a current session. The session is made both selected and active, with
     * isRestarting set, before the connect transition.
     */
    fun restartCore() {
        val session = state.currentSession() ?: return
        state.setRestartThread(null)
        synchronized(state) {
            state.selectedSession = session
            state.activeSession = session
            state.isRestarting = true
        }
        stateMachine.transition(VpnEvents.connect)
        updateNotification(session.profile.name)
        val monitor = runner
        if (monitor != null) {
            monitor.task?.cancel()
            monitor.task = null
            runner = null
        }
        // With the core already stopped only the tunnel is reset; otherwise the loop is stopped on
        // a separate thread, and the restart thread waits for that stop before it starts the core.
        val stopThread = if (!core.isRunning) {
            vpnService?.releaseTunnelResources()
            null
        } else {
            startThread("Xray-StopLoop", CoreTask(4), 6)
        }
        // With no stop thread the join step is skipped. If the join throws, for example
        // InterruptedException, CoreTask(0) is not run and the restart ends.
        state.setRestartThread(startThread("Xray-Restart", { if (runCatching { stopThread?.join() }.isSuccess) CoreTask(0)() }, 4))
    }

    /**
     * Returns false unless a service is set, the core is not running and a current session exists;
     * in those cases nothing is changed.
     */
    fun startCore(): Boolean {
        val service = vpnService
        if (service != null) {
            if (!core.isRunning) {
                val session = state.currentSession()
                if (session != null) {
                    core.setDomainName(session.serverConfig.domainAndPort)
                    val result = runCatching { core.startLoop(session.runtimeConfig) }
                    val message: String?
                    if (result.isFailure || !core.isRunning) {
                        synchronized(state) {
                            state.activeSession = null
                        }
                        // When startLoop returned normally but the core did not run, the message
                        // is null and is still passed into the start-failed text.
                        message = result.exceptionOrNull()?.message
                    } else {
                        message = null
                    }
                    if (!core.isRunning) {
                        val resolved = TextResolver.format(Strings.startFailed, message)
                        val type: KClass<*> = String::class
                        val text: String
                        if (type == String::class) {
                            text = resolved.value
                        } else {
                            if (type != CharSequence::class) {
                                error("Type ${String::class} not supported")
                            }
                            text = resolved.asCharSequence() as String
                        }
                        service.showMessage(text)
                        return false
                    }
                    // Any earlier monitor is cancelled before the new one is made, so two monitors
                    // never run at once.
                    val previous = runner
                    if (previous != null) {
                        previous.task?.cancel()
                        previous.task = null
                        runner = null
                    }
                    // The monitor reads the current state, checks the core through the service,
                    // and calls restartCore as its restart action.
                    val monitor = CoreMonitor(state::currentState, CoreRunningCheck(service, 2), ::restartCore, CoreRestartNotice(1))
                    runner = monitor
                    monitor.start(service)
                    // Only after a successful start does the session become active and the restart
                    // flag clear; the connect transition and notification follow.
                    synchronized(state) {
                        state.selectedSession = session
                        state.activeSession = session
                        state.isRestarting = false
                    }
                    stateMachine.transition(VpnEvents.connect)
                    updateNotification(session.profile.name)
                    return true
                }
            }
        }
        return false
    }
}
