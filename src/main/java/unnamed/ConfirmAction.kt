package unnamed

/** The user confirmed the prompt; dispatched to [ActionViewModel]. */
object ConfirmAction
