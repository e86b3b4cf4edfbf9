package unnamed

/** A short message for the user and whether it tells of a success or an error. */
data class FeedbackMessage(val text: String, val kind: FeedbackKind)
