package unnamed

/** Tells the screen to close itself. */
object FinishEvent
