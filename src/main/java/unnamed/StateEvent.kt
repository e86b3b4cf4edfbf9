package unnamed

/** Tells the screen the connection's new [state]. */
data class StateEvent(val state: VpnConnectionState)
