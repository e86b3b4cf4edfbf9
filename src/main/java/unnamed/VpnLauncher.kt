package unnamed

import android.content.Context

/** Starts the VPN with the current config of [source] through the backend registered in [VpnBackends] for its engine. */
class VpnLauncher(val source: ConfigSource) {
    init {
        // Each backend registers itself when its controller is first touched.
        listOf(XrayVpnController, SshVpnController)
    }

    fun start(context: Context) {
        val config = source.current() ?: return
        // An engine matching no BackendType, or a type with no registered backend, starts nothing.
        val type = BackendType.entries.firstOrNull { it.name.equals(orDefault(config.vpn.engine, "xray"), ignoreCase = true) } ?: return
        val backend = synchronized(VpnBackends.registry) { VpnBackends.registry[type] } ?: return
        // Always starts without endpoints.
        backend.startVpn(context, config.vpn, emptyList<Any>())
    }
}
