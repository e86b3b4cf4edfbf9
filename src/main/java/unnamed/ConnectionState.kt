package unnamed

/**
 * The Xray backend's shared state; callers lock on it. A session is selected when built and
 * active once the core runs it.
 */
class ConnectionState {
    var connectionState: VpnConnectionState = VpnConnectionState.Disconnected
    var selectedSession: CoreSession? = null
    var activeSession: CoreSession? = null
    var isRestarting: Boolean = false

    /** Dropped when a start fails to start the core; a new session sets it again. */
    var enabled: Boolean = true

    /** The restart thread in progress, if any. */
    var pendingAction: Thread? = null

    /** The active session, else the selected one. */
    fun currentSession(): CoreSession? = synchronized(this) { activeSession ?: selectedSession }

    /** The JSON config of the current session. */
    fun currentConfig(): String? = currentSession()?.runtimeConfig

    fun currentState(): VpnConnectionState = synchronized(this) { connectionState }

    fun updateState(newState: VpnConnectionState) = synchronized(this) { connectionState = newState }

    /** Keeps [thread] as the restart in progress; a replaced one is interrupted. */
    fun setRestartThread(thread: Thread?) {
        // The swap happens under the lock, but the interrupt happens outside it.
        val previous = synchronized(this) { pendingAction.also { pendingAction = thread } }
        // No interrupt when the same thread is set again or the restart thread replaces itself,
        // since either would abort the running restart.
        if (previous !== thread && previous !== Thread.currentThread()) previous?.interrupt()
    }

    companion object {
        val CONNECTED = VpnConnectionState.Connected
        val CONNECTING = VpnConnectionState.Connecting
    }
}
