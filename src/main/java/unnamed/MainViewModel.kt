package unnamed

import android.content.Context
import android.os.SystemClock

/**
 * The main screen's state: the connection state and the update check's progress ([uiState]), the
 * prompt [events], the [bridge] to the service side, and the listener that turns the app's event
 * broadcasts into state through [eventHandlers].
 */
class MainViewModel(
    val context: Context,
    val actions: ActionViewModel,
    val checkUpdate: () -> Any?,
    val reloadConfigs: () -> Any?,
) {
    val uiState = UiState()
    val console = Console()
    val events: ObservableValue<Event> get() = actions.events
    val bridge = Bridge(context)
    private var subscription: IpcConnector.Subscription? = null

    val eventHandlers: Lazy<Handlers> = lazy {
        val states = mapOf(
            TunnelEvent.Running to VpnConnectionState.Connected,
            TunnelEvent.Connected to VpnConnectionState.Connected,
            TunnelEvent.NotRunning to VpnConnectionState.Disconnected,
            TunnelEvent.Disconnected to VpnConnectionState.Disconnected,
            TunnelEvent.Starting to VpnConnectionState.Connecting,
            TunnelEvent.Stopping to VpnConnectionState.Stopping,
            TunnelEvent.Auth to VpnConnectionState.Auth,
            TunnelEvent.AuthFailed to VpnConnectionState.AuthFailed,
            TunnelEvent.NoNetwork to VpnConnectionState.NoNetwork,
        )
        Handlers(
            states.mapValues { (_, state) -> { uiState.connectionState.post(state) } },
            mapOf(
                TunnelEvent.ConfigUpdated to { _: String -> reloadConfigs() },
                // The voice interaction service answers "0" while it cannot act: ask the user to set it up.
                TunnelEvent.VoiceInteraction to { value: String ->
                    if (value == "0") DispatchTask(0, actions, ActionViewModel::class.java, "showPrompt", "showPrompt()V", 0, 0, 20).execute()
                },
            )
        )
    }

    fun onClickCheckUpdate() {
        checkUpdate()
    }

    /** Follows the events the service side publishes until [stopMessageListener]. */
    fun startMessageListener() {
        subscription?.cancel()
        subscription = IpcConnector.listen(
            context, IpcChannel.Ui,
            StateHandler(2, this, MainViewModel::class.java, "onMessage", "onMessage(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 4)
        )
    }

    fun stopMessageListener() {
        subscription?.cancel()
        subscription = null
    }

    /**
     * One of the update check's steps is done; after the last one the loading ends, no sooner than
     * [MIN_LOADING_MS] after it began so the indicator does not just flicker.
     */
    fun completeAppUpdateSearchStep() {
        val progress = uiState.progress
        synchronized(progress) {
            progress.status.value -= 1
            if (progress.status.value > 0) return
            val shown = SystemClock.elapsedRealtime() - progress.startedAt
            progress.pendingTask = Dispatcher.schedule(maxOf(0L, MIN_LOADING_MS - shown)) {
                progress.status.value = 0
                uiState.post(LoadingEvent(false))
            }
        }
    }

    /** The connection state, the update check's progress and its loading events. */
    class UiState {
        val progress = Progress()
        val connectionState = ObservableValue(VpnConnectionState.Disconnected)
        val loading = ObservableValue<LoadingEvent>()

        fun post(event: LoadingEvent) = loading.post(event)
    }

    /** The running update check: its pending end, when it began and how many steps remain. */
    class Progress {
        @Volatile
        var pendingTask: ScheduledTask? = null
        @Volatile
        var startedAt = 0L
        val status = ProgressState()
    }

    /** The log lines shown to the user, in HTML. */
    class Console {
        val output = StringBuffer()
    }

    /** Where the screen's commands leave for the service side. */
    class Bridge(val channel: Context)

    /** No-argument handlers of state events and value handlers of the other events. */
    class Handlers(val actions: Map<TunnelEvent, () -> Any?>, val consumers: Map<TunnelEvent, (String) -> Any?>)

    private companion object {
        const val MIN_LOADING_MS = 500L
    }
}
