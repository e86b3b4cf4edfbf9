package unnamed

/** The Xray backend's transitions: the state each leads to, the event it broadcasts and the line it logs. */
enum class VpnEvents(val targetState: VpnConnectionState, val broadcast: TunnelEvent, val logMessage: String) {
    /**
     * emitState picks the first entry whose targetState matches, so Auth and AuthFailed, reached
     * by none, make it throw NoSuchElementException.
     */
    connect(VpnConnectionState.Connecting, TunnelEvent.Starting, "Connecting"),
    connected(VpnConnectionState.Connected, TunnelEvent.Connected, "Connected"),
    waitingForNetwork(VpnConnectionState.NoNetwork, TunnelEvent.NoNetwork, "Waiting for network"),
    disconnecting(VpnConnectionState.Stopping, TunnelEvent.Stopping, "Disconnecting"),
    disconnected(VpnConnectionState.Disconnected, TunnelEvent.Disconnected, "Disconnected"),
}
