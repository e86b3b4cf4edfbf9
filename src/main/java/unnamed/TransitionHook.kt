package unnamed

/** What a state transition sets off: kind 8 broadcasts its event from the Xray service, any other kind logs it. */
class TransitionHook(val kind: Int) : (VpnEvents) -> Unit {
    override fun invoke(event: VpnEvents) {
        if (kind == 8) {
            // With no running service nothing is broadcast, and the event is not logged either.
            XrayVpnController.vpnService?.let { event.broadcast.send(it) }
        } else {
            LogCollector().add(event.logMessage)
        }
    }
}
