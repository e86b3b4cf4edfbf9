package unnamed

import android.content.Context

/** A VPN engine the app can connect with. */
interface VpnBackend {
    /** Connects with [config], through [endpoints] when there are some. */
    fun startVpn(context: Context, config: VpnConfig, endpoints: List<*>)
}
