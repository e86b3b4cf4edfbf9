package unnamed

/**
 * A one-shot event: [content] is delivered once, and [handled] marks that an observer has acted
 * on it, so a repeated delivery is ignored. [OneTimeEvent] is the same event.
 */
class Event(val content: Any?) {
    /**
     * Nothing here resets it, so whoever sets it first is the only one to act on the content.
     */
    var handled = false
}

typealias OneTimeEvent = Event
