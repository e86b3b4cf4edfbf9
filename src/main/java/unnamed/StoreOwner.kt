package unnamed

/** Owns the connection of a file store and closes it when the store's work completes. */
class StoreOwner(val connection: CloseableScope) {
    /**
     * This owner holds the connection, so this is where it gets closed.
     */
    fun handleCompletion() = connection.close()
}
