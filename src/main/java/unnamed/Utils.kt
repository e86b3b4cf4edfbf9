package unnamed

/** Small shared helpers. */
object Utils {
    /** [line] as one line of text: its line breaks are written as "\n". */
    fun encode(line: LogLine): String = line.text.replace("\r", "").replace("\n", "\\n")

    /** A messaging task that is already done with [value]. */
    fun completed(value: Any?) = com.google.android.gms.tasks.Task<Any?>().apply { complete(value) }

    /** A messaging task that has already failed with [error]. */
    fun failed(error: Exception) = com.google.android.gms.tasks.Task<Any?>().apply { fail(error) }
}
