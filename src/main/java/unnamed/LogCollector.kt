package unnamed

/** Takes log lines (from the backend or the log socket) into [log]. */
class LogCollector(val log: InMemoryLog = InMemoryLog.instance) {
    /**
     * Each raw line is wrapped and recorded, which tells the log's observers.
     */
    fun add(line: String) = log.record(LogLine(line))
}
