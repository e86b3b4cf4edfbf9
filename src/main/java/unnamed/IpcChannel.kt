package unnamed

/**
 * The two sides the app's events travel between: [Service] takes the commands and requests for the
 * VPN side, [Ui] the states and events that side publishes. Keeping them apart stops a component
 * from answering its own answers.
 */
enum class IpcChannel {
    /**
     * The constant's name travels as the channel extra and is matched by name, so renaming one
     * cuts senders off from receivers.
     */
    Ui,
    Service;

    companion object {
        /** The channel an event goes to when sent without one: commands to the service, the rest to the UI. */
        fun of(event: TunnelEvent): IpcChannel = if (event.kind == MessageKind.Command) Service else Ui
    }
}
