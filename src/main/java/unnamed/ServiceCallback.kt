package unnamed

import com.alrevex.service.XrayVpnService

/** Work run on a service host: kind 0 (the one used) brings an Xray service's VPN up. */
class ServiceCallback(val kind: Int, val host: ServiceHost) : Runnable {
    override fun run() {
        // For any other host the runnable does nothing.
        if (host is XrayVpnService) host.startVpn()
    }
}
