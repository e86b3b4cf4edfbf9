package unnamed

/**
 * The state behind the permission prompt: [events] carries one [Event] each time the prompt
 * should show, and [toggle] is on once the user has confirmed it.
 */
class ActionViewModel {
    val toggle = ToggleState()
    val events = ObservableValue<Event>()

    fun dispatch(action: Any) {
        when (action) {
            // Only ConfirmAction is handled. Every other action goes to Errors.unsupported.
            ConfirmAction -> toggle.set(true)
            else -> Errors.unsupported("Action $action not supported")
        }
    }
}
