package unnamed

/**
 * [TunnelEvent] ordinal to route code for [EventRouter]: 1 publish the state, 2 stop, 3 restart,
 * 4 hand to the delegate (every other command), -1 nothing (states and events, which the service
 * side only sends).
 */
object RouteTypeMappings {
    @JvmField
    val routeCodeByEvent: IntArray = IntArray(TunnelEvent.entries.size) {
        val event = TunnelEvent.entries[it]
        when {
            // These three are checked before the Command-kind test, so they never fall into code
            // 4.
            event == TunnelEvent.GetState -> 1
            event == TunnelEvent.StopRequested -> 2
            event == TunnelEvent.RestartRequested -> 3
            event.kind == MessageKind.Command -> 4
            else -> -1
        }
    }
}
