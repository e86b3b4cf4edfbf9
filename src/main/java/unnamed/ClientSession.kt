package unnamed

/** An SSH connection that can be closed with the reason its listeners are told. */
interface ClientSession {
    /**
     * Listeners get cause as the reason, not a normal close.
     */
    fun closeWith(cause: Throwable)
}
