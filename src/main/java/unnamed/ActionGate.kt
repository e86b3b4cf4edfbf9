package unnamed

import android.content.Context

/**
 * Lets commands through its [queue] only while the service says actions are enabled
 * ([TunnelEvent.ActionsEnabled]); [TunnelEvent.ClearQueue] drops a held command.
 */
class ActionGate(private val context: Context) {
    val queue = ActionQueue(context)

    /** A held command may be dropped only while the gate is closed; an open gate holds nothing. */
    fun shouldClear(): Boolean = !queue.enabled

    /** Listens on both channels: the clear command comes to the service side, the enabled event to the UI. */
    fun listen(): List<IpcConnector.Subscription> = IpcChannel.entries.map {
        // There is one subscription per IpcChannel entry, and the caller must cancel every one.
        IpcConnector.listen(
            context, it,
            StateHandler(2, this, ActionGate::class.java, "onEvent", "onEvent(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 0)
        )
    }
}
