package unnamed

/** A message's repeated field: an array-backed list that may be frozen. */
class ProtoList(capacity: Int = 10) : AbstractProtoList() {
    /**
     * This is only the starting capacity; the list grows past it.
     */
    private val items = ArrayList<Any?>(capacity)

    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    override fun set(index: Int, element: Any?): Any? {
        // Checked before each write, so nothing changes when the check fails.
        ensureIsMutable()
        return items.set(index, element)
    }

    override fun add(index: Int, element: Any?) {
        ensureIsMutable()
        items.add(index, element)
    }

    override fun removeAt(index: Int): Any? {
        ensureIsMutable()
        return items.removeAt(index)
    }

    /** A mutable copy with room for [capacity] elements. */
    fun mutableCopyWithCapacity(capacity: Int): ProtoList {
        // Capacity is never below the current size: copying 5 elements with capacity 2 gives
        // capacity 5.
        val copy = ProtoList(maxOf(capacity, items.size))
        copy.items.addAll(items)
        return copy
    }
}
