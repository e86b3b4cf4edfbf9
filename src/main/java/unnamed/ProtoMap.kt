package unnamed

/** A message's map field: an ordered map that may be frozen, after which writes are refused. */
class ProtoMap() : LinkedHashMap<Any?, Any?>() {
    var isMutable: Boolean = true
        private set

    /**
     * Fills the copy through super.putAll, which skips the check. isMutable is still true at this
     * point anyway.
     */
    private constructor(source: Map<Any?, Any?>) : this() {
        super.putAll(source)
    }

    /**
     * One way only: nothing sets isMutable back to true. Use mutableCopy to get a writable map.
     */
    fun makeImmutable() {
        isMutable = false
    }

    fun ensureMutable() {
        if (!isMutable) throw UnsupportedOperationException("the map is frozen")
    }

    /** A mutable copy of the entries. */
    fun mutableCopy(): ProtoMap = ProtoMap(this)

    /**
     * Every overridden write checks first, so a frozen map is left unchanged.
     */
    override fun put(key: Any?, value: Any?): Any? {
        ensureMutable()
        return super.put(key, value)
    }

    override fun putAll(from: Map<out Any?, Any?>) {
        ensureMutable()
        super.putAll(from)
    }

    override fun remove(key: Any?): Any? {
        ensureMutable()
        return super.remove(key)
    }

    override fun clear() {
        ensureMutable()
        super.clear()
    }
}
