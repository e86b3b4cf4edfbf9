package unnamed

import android.content.Context

/**
 * This client's session with a remote end: announcing itself (DispatchTask 16) sends its id and
 * details and restarts [timer], which announces again after [HEARTBEAT_MS] of quiet until [stop].
 */
class IpcSession(context: Context, val client: IpcClient) {
    val clientInfo = ClientInfo(context)
    /**
     * Restarted by each announce, so the next announce follows the last by 30 seconds.
     */
    val timer = IdleTimer(HEARTBEAT_MS) {
        DispatchTask(0, this, IpcSession::class.java, "announce", "announce()V", 0, 0, 16).execute()
    }

    fun stop() = timer.cancel()

    companion object {
        const val HEARTBEAT_MS = 30_000L
    }
}
