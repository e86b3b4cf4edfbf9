package unnamed

/** One line of the app log. */
data class LogLine(val text: String)
