package unnamed

/** Whether a [FeedbackMessage] tells of a success or an error. */
enum class FeedbackKind { Success, Error }
