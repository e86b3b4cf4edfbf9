package unnamed

/** Supplies the [FeatureFlags24] holder, created on first use. */
class FeatureFlags24Provider {
    /**
     * The synchronized default of lazy gives every caller the same holder.
     */
    val supplier: Lazy<FeatureFlags24> = lazy { FeatureFlags24() }

    companion object {
        @JvmField
        val instance = FeatureFlags24Provider()
    }
}
