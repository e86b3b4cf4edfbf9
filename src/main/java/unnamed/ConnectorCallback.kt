package unnamed

/**
 * The [connector]'s callbacks by kind: 0 tells the app a new [ConnectionStatus], 1 logs the wait
 * (ms) before a retry, any other reports a failed attempt.
 */
class ConnectorCallback(val connector: ProxyConnector, val kind: Int) : Callback {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // The cast is unchecked: for kind 0 any value other than a ConnectionStatus throws
            // ClassCastException.
            0 -> (value as ConnectionStatus).event.send(connector.service)
            // For kind 1, value is the wait formatted into the retry message.
            1 -> connector.logger.log(Strings.format(Strings.retryingIn, value).text)
            else -> connector.reportError(value as Throwable)
        }
        return Unit
    }
}
