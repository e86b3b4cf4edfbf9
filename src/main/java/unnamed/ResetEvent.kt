package unnamed

/** Tells the screen to clear what it shows of the last connection. */
object ResetEvent
