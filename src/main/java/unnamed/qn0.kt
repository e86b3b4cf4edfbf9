package unnamed

/** Receives the values of a flow, one [k] (emit) call per value. */
@Suppress("ClassName")
interface qn0 {
    suspend fun k(value: Any?)
}

/** The downstream collector the combined values are emitted to. */
typealias Collector = qn0
