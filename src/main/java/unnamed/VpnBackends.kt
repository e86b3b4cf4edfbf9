package unnamed

/** The registered VPN backends by type; each registers itself when first touched. */
object VpnBackends {
    val registry = LinkedHashMap<BackendType, VpnBackend>()

    fun register(type: BackendType, backend: VpnBackend) {
        // Reads lock registry too; LinkedHashMap alone is not thread-safe.
        synchronized(registry) { registry[type] = backend }
    }
}
