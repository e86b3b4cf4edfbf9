package unnamed

import kotlinx.coroutines.yield

class FlowEmitter(val source: FlowSource, val capacity: Int) : qn0 {
    override suspend fun k(value: Any?) {
        source.collect(FlowItem(capacity, value))
        // Let other coroutines run between emissions
        yield()
    }
}
