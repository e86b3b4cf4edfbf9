package unnamed

import android.content.Context

/**
 * Holds one command until actions are [enabled]: while they are not (paused), the last submitted
 * message waits in [pending]; while they are, as at the start, messages are sent at once.
 */
class ActionQueue(private val context: Context) {
    /**
     * This starts enabled, so messages go out at once until actions are paused.
     */
    @Volatile
    var enabled = true

    @Volatile
    var pending: EventMessage? = null

    fun submit(message: EventMessage) {
        // While paused, only the last message is kept. Each submit replaces the earlier pending
        // one.
        if (enabled) dispatch(message) else pending = message
    }

    fun dispatch(message: EventMessage) = message.event.send(context, message.value)

    fun clear() {
        pending = null
    }
}
