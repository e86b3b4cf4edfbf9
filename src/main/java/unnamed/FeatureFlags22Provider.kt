package unnamed

/** Supplies the [FeatureFlags22] holder, created on first use. */
class FeatureFlags22Provider {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads share one holder.
     */
    val supplier: Lazy<FeatureFlags22> = lazy { FeatureFlags22() }

    companion object {
        @JvmField
        val instance = FeatureFlags22Provider()
    }
}
