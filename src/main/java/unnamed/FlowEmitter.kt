/*
 * Forwards each emitted value, wrapped with the capacity, into the channel, then yields after the
 * send returns.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

class FlowEmitter(val source: ItemChannel, val capacity: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        source.send(FlowItem(capacity, value))
        // Let other coroutines run between emissions
        yield()
    }
}
