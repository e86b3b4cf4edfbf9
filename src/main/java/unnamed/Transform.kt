package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Turns the latest values of all combined flows into emissions to [collector]. */
interface Transform {
    /**
     * values holds one slot per combined flow, and a slot may be null.
     */
    suspend fun apply(collector: FlowCollector<Any?>, values: Array<Item?>)
}
