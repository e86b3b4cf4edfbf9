package unnamed

/** Turns the latest values of all combined flows into emissions to [collector]. */
interface Transform {
    suspend fun apply(collector: Collector, values: Array<Item?>)
}
