package unnamed

import kotlinx.coroutines.channels.Channel

/** Creates the channels of the flow code. */
object Channels {
    /**
     * A channel buffering [capacity] items; [onUndelivered] gets items dropped on close. [mask] is
     * the caller's default-argument flag word and is unused.
     */
    fun create(capacity: Int, onUndelivered: ((Any?) -> Unit)?, mask: Int) =
        ItemChannel(Channel(capacity, onUndeliveredElement = onUndelivered))
}
