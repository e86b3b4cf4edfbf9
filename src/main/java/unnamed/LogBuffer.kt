package unnamed

/** A readable log: its lines, and the observers told of new ones. */
interface LogBuffer {
    /**
     * Entries are typed Any?, so readers cast them.
     */
    fun getEntries(): List<Any?>

    fun clear()

    fun addObserver(observer: LogObserver)

    fun removeObserver(observer: LogObserver)
}
