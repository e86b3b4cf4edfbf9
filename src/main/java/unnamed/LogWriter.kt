package unnamed

/** A log sink taking a catalog key or raw text with its format arguments. */
interface LogWriter {
    fun log(message: String, vararg arguments: Any?)
}
