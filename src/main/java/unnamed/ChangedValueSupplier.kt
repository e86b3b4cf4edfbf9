package unnamed

/**
 * Yields [source]'s value when its [hashing] differs from that of the value last yielded, else
 * null; a failing source is reported through [Errors] and yields null.
 */
class ChangedValueSupplier(val source: () -> Any?, val hashing: Hashing, val errors: Errors) : () -> Any? {
    private var lastHash: Int? = null

    override fun invoke(): Any? {
        // A failure leaves lastHash unchanged.
        val value = runCatching(source).getOrElse {
            Errors.log("Value source failed: ${it.message}")
            return null
        }
        val hash = hashing.hash(value)
        // Only hashes are compared. A different value with an equal hash counts as unchanged and
        // yields null.
        if (hash == lastHash) return null
        lastHash = hash
        return value
    }
}
