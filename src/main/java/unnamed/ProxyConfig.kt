package unnamed

/**
 * Where [ProxyConnector] connects: the SSH server [host]:[port], the [user] and [password] it logs
 * in with when given, and the factory of the monitor closed with the connector.
 */
class ProxyConfig(
    val host: String,
    val port: Int,
    val user: String?,
    val password: String?,
    val monitorFactory: () -> Any?,
)
