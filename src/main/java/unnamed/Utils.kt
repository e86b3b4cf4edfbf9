package unnamed

/** Small shared helpers. */
object Utils {
    /** [line] as one line of text: its line breaks are written as "\n". */
    fun encode(line: LogLine): String = line.text.replace("\r", "").replace("\n", "\\n")
}
