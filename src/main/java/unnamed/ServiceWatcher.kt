package unnamed

import android.content.Context

/**
 * Runs its [parts] (network monitor, pinger, keep-alive) from the Connected event until the
 * Disconnected event; [active] is true in between.
 */
class ServiceWatcher(val parts: WatcherParts) {
    /**
     * Volatile because events and the readers of this flag can be on different threads.
     */
    @Volatile
    var active = false

    private val handler = StateHandler(2, this, ServiceWatcher::class.java, "onEvent", "onEvent(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 7)

    /**
     * From here on, events on the Ui channel reach the handler.
     */
    fun listen(context: Context): IpcConnector.Subscription = IpcConnector.listen(context, IpcChannel.Ui, handler)

    /** Stops the parts as the Disconnected event does, for an owner that stops listening first. */
    fun stop(context: Context) = handler(EventMessage(TunnelEvent.Disconnected, ""), context)
}
