package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult

/** The channel combined flows send their items into, over kotlinx.coroutines' [Channel]. */
class ItemChannel(private val channel: Channel<Any?>) {
    /** Sends [item], suspending while the channel is full. */
    suspend fun send(item: Any?) = channel.send(item)

    /** Waits for the next item; the holder is it, or a [FailedResult] once the channel is closed. */
    suspend fun receiveResult() = Received(holderOf(channel.receiveCatching()))

    /** The next item if one is waiting, otherwise a [FailedResult]. */
    fun tryReceive(): Any? = holderOf(channel.tryReceive())

    /**
     * Items already sent can still be received after close; after them, receiving yields a
     * FailedResult.
     */
    fun close() = channel.close()

    /**
     * A close with a cause gives that cause; a normal close or an empty channel gives
     * NoSuchElementException saying which.
     */
    private fun holderOf(result: ChannelResult<Any?>): Any? =
        if (result.isSuccess) result.getOrNull()
        else FailedResult(result.exceptionOrNull() ?: NoSuchElementException(if (result.isClosed) "Channel was closed" else "Channel is empty"))

    /** One receive's outcome. */
    class Received(val holder: Any?)
}
