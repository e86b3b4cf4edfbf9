package unnamed

/** The failed outcome of a call, kept as a value instead of being thrown. */
open class FailedResult(@JvmField val exception: Throwable) {
    /**
     * Reads as Failure(...) around the throwable's own toString.
     */
    override fun toString(): String = "Failure($exception)"
}
