package unnamed

/** Takes a [ProxyConnector] handed over by a task. */
fun interface ConnectorConsumer {
    /**
     * As a fun interface it takes a lambda from Kotlin or Java.
     */
    fun accept(connector: ProxyConnector)
}
