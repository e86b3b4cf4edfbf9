package unnamed

/** Told by [SshClient] when its connection is lost; reports the cause unless [connector] is stopped. */
class ClientListener(val connector: ProxyConnector) {
    fun connectionLost(cause: Throwable) {
        // A connection lost after the connector stops is expected, so it is not reported.
        if (connector.state != 4) connector.reportError(cause)
    }
}
