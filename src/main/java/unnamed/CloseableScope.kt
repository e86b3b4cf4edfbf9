package unnamed

/** Something that can be closed once its work is over. */
interface CloseableScope {
    /**
     * Called once the work ends. What it releases depends on the implementation.
     */
    fun close()
}
