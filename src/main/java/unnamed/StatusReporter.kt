package unnamed

/**
 * Holds a connector's [status]: each update is logged through [log] and handed to [onChange].
 * [mask] is the caller's flag word and is unused.
 */
class StatusReporter(
    @Volatile var status: ConnectionStatus?,
    val onChange: Callback,
    val log: (Any?) -> Any?,
    val mask: Int,
) {
    fun update(next: ConnectionStatus) {
        // Stored before logging and notifying, so onChange and any reader see the new status.
        status = next
        log(Strings.get(next.key).text)
        onChange(next)
    }
}
