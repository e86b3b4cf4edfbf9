package unnamed

import android.content.Context
import android.os.SystemClock
import java.util.concurrent.Future

/**
 * The main screen's state: the connection state and the update check's progress ([uiState]), the
 * prompt [events], the [bridge] to the service side, and the [client] whose received events turn
 * into state through [eventHandlers]; a new connection runs the [connectionMonitor].
 */
class MainViewModel(
    val context: Context,
    val actions: ActionViewModel,
    val checkUpdate: () -> Any?,
    val reloadConfigs: () -> Any?,
    val connectionMonitor: ConnectionMonitor,
) {
    val uiState = UiState()
    val console = Console()
    val events: ObservableValue<Event> get() = actions.events
    val bridge = Bridge(context)
    val client = RegisterClient(context).apply {
        val handler = StateHandler(2, this@MainViewModel, MainViewModel::class.java, "onMessage", "onMessage(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 4)
        // Every message the client's dispatcher posts goes to onMessage.
        dispatcher.messages.observe { handler(it, context) }
    }

    /**
     * Built on first use, once uiState and the constructor's callbacks already exist.
     */
    val eventHandlers: Lazy<Handlers> = lazy {
        // Both the answers to a state request (Running, NotRunning) and the transitions map to a
        // state, so the screen is right whether it asked or saw the change.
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
            states.mapValues { (event, state) ->
                {
                    uiState.connectionState.post(state)
                    // Only the transition, not the Running answer to a state request, is a new connection.
                    if (event == TunnelEvent.Connected) DispatchTask(0, connectionMonitor, ConnectionMonitor::class.java, "onConnected", "onConnected()V", 0, 0, 28).execute()
                }
            },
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

    /** Registers the [client], which follows the events the service side publishes until [stopMessageListener]. */
    fun startMessageListener() {
        DispatchTask(0, client, RegisterClient::class.java, "register", "register()V", 0, 0, 13).execute()
    }

    fun stopMessageListener() {
        DispatchTask(0, client, RegisterClient::class.java, "unregister", "unregister()V", 0, 0, 14).execute()
    }

    /**
     * One of the update check's steps is done; after the last one the loading ends, no sooner than
     * [MIN_LOADING_MS] after it began so the indicator does not just flicker.
     */
    fun completeAppUpdateSearchStep() {
        val progress = uiState.progress
        // Locked so two steps ending together cannot lose a decrement or both schedule the end.
        synchronized(progress) {
            // Each step takes one off the count; the step that brings it to zero or below ends
            // loading.
            progress.status.value -= 1
            if (progress.status.value > 0) return
            val shown = SystemClock.elapsedRealtime() - progress.startedAt
            // Example: last step 200 ms after the start waits 300 ms more; at 500 ms or later it
            // runs at once.
            progress.pendingTask = Dispatcher.schedule(maxOf(0L, MIN_LOADING_MS - shown)) {
                // Resets the count in case extra steps took it below zero.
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
        var pendingTask: Future<*>? = null
        @Volatile
        var startedAt = 0L
        val status = ProgressState()
    }

    /** The log lines shown to the user, in HTML. */
    class Console {
        /**
         * StringBuffer is synchronized, so lines can be appended from several threads.
         */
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
