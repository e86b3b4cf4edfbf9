package unnamed

/** A connector's status: the catalog [key] it is logged with and the state [event] the app is told. */
enum class ConnectionStatus(val key: String, val event: TunnelEvent) {
    /**
     * Waiting for a network tells the app NoNetwork, not a failure.
     */
    WaitingForNetwork(Strings.waitingForNetwork, TunnelEvent.NoNetwork),
    Connecting(Strings.connecting, TunnelEvent.Starting),
}
