package unnamed

/**
 * Moves the Xray backend's state: [update] stores it, and each transition is handed to [broadcast]
 * and [log]. [flags] is the caller's flag word and is unused.
 */
class VpnStateMachine(
    val update: (VpnConnectionState) -> Unit,
    val broadcast: (VpnEvents) -> Unit,
    val log: (VpnEvents) -> Unit,
    val flags: Int,
) {
    /** Stores [state] without announcing it. */
    fun setState(state: VpnConnectionState) = update(state)

    /** Moves to [state] through the transition that leads there. */
    fun emitState(state: VpnConnectionState) = transition(VpnEvents.entries.first { it.targetState == state })

    fun transition(event: VpnEvents) {
        // Stored before broadcast and log, so both already see the new state.
        update(event.targetState)
        broadcast(event)
        log(event)
    }
}
