package unnamed

/** Takes the VPN notification out of the foreground, leaving it shown only when [keep]. */
class NotificationReset(val notifier: VpnNotifier, val keep: Boolean) : () -> Any? {
    /**
     * Runs only when invoked, so the reset can be queued for later.
     */
    override fun invoke(): Any? = notifier.reset(keep)
}
