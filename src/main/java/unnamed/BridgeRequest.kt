package unnamed

/** A command for the service side: the event to send ([call]) and its value ([payload]). */
class BridgeRequest(val payload: String, val call: BridgeCall)

/** The commands the screen sends through its bridge are the app's events. */
typealias BridgeCall = TunnelEvent
