package unnamed

/** Makes the Xray backend's lazily created parts: kind 28 (the one used) its [VpnNotifier]. */
class VpnNotifierProvider(val kind: Int) : () -> Any? {
    /**
     * kind is never read: every call makes a new VpnNotifier.
     */
    override fun invoke(): Any? = VpnNotifier()
}
