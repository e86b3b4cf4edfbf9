package unnamed

/** A list that can be frozen: once [makeImmutable] is called, every write is refused. */
abstract class AbstractProtoList : AbstractMutableList<Any?>() {
    var isMutable: Boolean = true
        private set

    fun makeImmutable() {
        isMutable = false
    }

    protected fun ensureIsMutable() {
        // Subclasses call this before every write. Freezing is one-way, with no way back to
        // mutable.
        if (!isMutable) throw UnsupportedOperationException("the list is frozen")
    }
}
