package unnamed

/** Carries the IPC client's messages and the page's UI and page requests to the screen that observes them. */
class EventDispatcher {
    val messages = ObservableValue<EventMessage>()
    val uiEvents = ObservableValue<UiEvent>()
    val pageEvents = ObservableValue<PageEvent>()

    companion object {
        // Only forwards to post; the target decides how and when observers see the event.
        fun <T> emit(target: ObservableValue<T>, event: T) = target.post(event)
    }
}
