package unnamed

/** What follows a core start on the start thread: kind 26 brings the VPN up, 27 stops the service. */
class Command(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val service = XrayVpnController.vpnService
        // Any kind other than 26 stops the VPN. Without a service nothing happens.
        if (kind == 26) service?.startVpn() else service?.stopVpn()
        return Unit
    }
}
