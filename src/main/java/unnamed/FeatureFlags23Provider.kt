package unnamed

/** Supplies the [FeatureFlags23] holder, created on first use. */
class FeatureFlags23Provider {
    /**
     * Default lazy locks on first use, so only one holder is ever built.
     */
    val supplier: Lazy<FeatureFlags23> = lazy { FeatureFlags23() }

    companion object {
        @JvmField
        val instance = FeatureFlags23Provider()
    }
}
