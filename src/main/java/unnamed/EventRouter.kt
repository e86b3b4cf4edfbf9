package unnamed

import android.content.Context

/**
 * The VPN side's command handler: answers a state request with the event for [state], runs
 * [stop] and [restart], and hands every other command to [delegate].
 */
class EventRouter(
    val state: () -> VpnState,
    val stop: () -> Any?,
    val restart: () -> Any?,
    val delegate: (TunnelEvent, Context) -> Any?,
) {
    /**
     * Listens on the Service channel only, so the events this side publishes to the UI never reach
     * this handler.
     */
    fun listen(context: Context): IpcConnector.Subscription = IpcConnector.listen(
        context, IpcChannel.Service,
        StateHandler(2, this, EventRouter::class.java, "onEvent", "onEvent(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 5)
    )
}
