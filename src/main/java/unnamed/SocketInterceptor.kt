package unnamed

/** One step applied to a new proxy connection, in ascending [getOrder]. */
interface SocketInterceptor {
    /** The context to continue with. */
    fun intercept(chain: ConnectionContext): ConnectionContext?

    fun getOrder(): Int
}
