package unnamed

/** Tells the screen that loading has begun ([loading] true) or ended. */
data class LoadingEvent(val loading: Boolean)
