package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** A cold flow: [collect] emits its values into the collector in order and returns when done. */
interface Source {
    /**
     * Each collect call runs the flow again from its first value.
     */
    suspend fun collect(collector: FlowCollector<Any?>)
}
