package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** The app log kept in memory; [instance] is the shared one. [LogRepository] is the same type. */
class InMemoryLog : LogBuffer {
    /**
     * Copy-on-write lists let readers and observers iterate while lines are added, without locks.
     */
    private val lines = CopyOnWriteArrayList<LogLine>()
    private val observers = CopyOnWriteArrayList<LogObserver>()

    fun record(line: LogLine) {
        lines.add(line)
        // Observers run on the recording thread, after the line is stored.
        observers.forEach { it.onLine(line) }
    }

    /**
     * A copy, so later records do not change a list already returned.
     */
    override fun getEntries(): List<Any?> = lines.toList()

    override fun clear() = lines.clear()

    override fun addObserver(observer: LogObserver) {
        observers.add(observer)
    }

    override fun removeObserver(observer: LogObserver) {
        observers.remove(observer)
    }

    companion object {
        @JvmField
        val instance = InMemoryLog()
    }
}

typealias LogRepository = InMemoryLog
