package unnamed

/** Resets the notifier held by [notifier] (created on first use), leaving it shown only when [keep]. */
class ProfileRefresh(val notifier: Lazy<Any?>, val keep: Boolean) : () -> Any? {
    /**
     * The first call builds the notifier. The value must be a non-null VpnNotifier or the cast
     * throws.
     */
    override fun invoke(): Any? = (notifier.value as VpnNotifier).reset(keep)
}
