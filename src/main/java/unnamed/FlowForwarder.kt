package unnamed

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation

/**
 * Collects `flows[index]` into [channel] as [IndexedItem]s; the forwarder of the last flow to end
 * ([active] counts the running ones) closes the channel. [completion] is the launching
 * coroutine's slot and is unused.
 */
class FlowForwarder(
    private val flows: Array<Source>,
    private val index: Int,
    private val active: AtomicInteger,
    private val channel: ItemChannel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The finally runs on normal end, failure and cancellation alike, so the count always
        // drops.
        try {
            flows[index].collect(FlowEmitter(channel, index))
        } finally {
            // Only the forwarder that takes the count to zero closes, so the channel closes once,
            // after every flow has ended.
            if (active.decrementAndGet() == 0) channel.close()
        }
    }
}
