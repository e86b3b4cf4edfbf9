package unnamed

/** Shows [name] with [status] on the VPN notification. */
class NotificationUpdate(
    val notifier: VpnNotifier,
    val name: String,
    val status: String,
    val state: VpnConnectionState,
) : () -> Any? {
    /**
     * The values are fixed at construction, so each call shows the same update.
     */
    override fun invoke(): Any? = notifier.update(name, status, state)
}
