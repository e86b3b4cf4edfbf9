package unnamed

import com.alrevex.service.XrayVpnService

/** A check on [service]: kind 2 (the one used) tells whether the core still runs for it. */
class CoreRunningCheck(val service: XrayVpnService, val kind: Int) : () -> Any? {
    /**
     * False once another service instance has replaced this one, even while the core runs.
     */
    override fun invoke(): Any? = XrayVpnController.vpnService === service && XrayVpnController.core.isRunning
}
