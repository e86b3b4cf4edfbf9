package unnamed

/**
 * The state of the VPN connection, shown by the tile and published to the app. The ordinals are
 * fixed: [StateHandler] maps them to events. [VpnState] is the same type.
 */
enum class VpnConnectionState {
    /**
     * Do not reorder: StateHandler maps these ordinals to events.
     */
    Connected,
    Disconnected,
    Connecting,
    Stopping,
    NoNetwork,
    Auth,
    AuthFailed,
}

typealias VpnState = VpnConnectionState
