package unnamed

/** One event received from a broadcast, with the value it carries. */
data class EventMessage(val event: TunnelEvent, val value: String)
