package unnamed

/** A notice of the Xray backend: kind 1 (the one used) logs that the core was lost and is restarted. */
class CoreRestartNotice(val kind: Int) : () -> Any? {
    /**
     * kind is ignored. Every instance logs the same message.
     */
    override fun invoke(): Any? = LogCollector().add("Xray core stopped, restarting")
}
