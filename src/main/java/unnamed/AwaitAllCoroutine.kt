/*
 * Combines several sources into arrays of their latest values. One coroutine per source forwards
 * indexed items into a shared channel, and this loop stores each item in its slot. Once every slot
 * has held a value, each batch of received items produces one copied array, which is passed to
 * transform with the collector. The loop ends when the channel yields no item.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

suspend fun awaitAllFlows(
    scope: CoroutineScope,
    flows: Array<Source>,
    arrayFactory: ArrayFactory,
    transform: Transform,
    collector: FlowCollector<Any?>
) {
    val unset = Placeholders.unset
    var remaining: Int = flows.size
    if (remaining == 0) return
    val values = arrayOfNulls<Any>(remaining)
    // The unset marker, not null, tells an empty slot apart from a slot holding a null value.
    values.fill(unset, 0, remaining)
    val channel = Channels.create(remaining, null, 6)
    val active = AtomicInteger(remaining)
    for (index in 0 until remaining) {
        Coroutines.launchDefault(scope, null, null, FlowForwarder(flows, index, active, channel, null), 3)
    }
    // epoch marks which slots already received a value in the current round
    val lastEpoch = ByteArray(remaining)
    var epoch: Byte = 0
    while (true) {
        epoch = (epoch + 1).toByte()
        var received: Any? = channel.receiveResult().holder
        if (received is FailedResult) {
            received = null
        }
        var element = (received as IndexedItem?) ?: break
        while (true) {
            val index = element.index
            val previous = values[index]
            values[index] = element.value
            if (previous === unset) {
                remaining--
            }
            // A second item for the same slot in one round still overwrites that slot, but it ends
            // the drain, so one emission follows.
            if (lastEpoch[index] == epoch) break
            lastEpoch[index] = epoch
            var next: Any? = channel.tryReceive()
            if (next is FailedResult) {
                next = null
            }
            element = (next as IndexedItem?) ?: break
        }
        if (remaining == 0) {
            val results = arrayOfNulls<Item>(arrayFactory.flows.size)
            @Suppress("UNCHECKED_CAST")
            values.copyInto(results as Array<Any?>)
            transform.apply(collector, results)
        }
    }
}
