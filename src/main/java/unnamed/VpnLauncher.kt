package unnamed

import android.content.Context

/** Starts the VPN with the current config of [source] through the Xray backend registered in [VpnBackends]. */
class VpnLauncher(val source: ConfigSource) {
    fun start(context: Context) {
        val config = source.current() ?: return
        // The Xray backend registers itself when first touched.
        val backend = synchronized(VpnBackends.registry) { VpnBackends.registry[BackendType.Xray] } ?: XrayVpnController
        backend.startVpn(context, config.vpn, emptyList<Any>())
    }
}
