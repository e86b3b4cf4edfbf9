package unnamed

/** Tells a prompt fragment that its dialog has been created and its texts can be filled in. */
object SetupEvent
