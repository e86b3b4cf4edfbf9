package unnamed

/** The commands a start intent of a VPN service can carry as its action. */
enum class ServiceCommand(val action: String) {
    Stop("com.tconnect.pro.action.STOP"),
    Restart("com.tconnect.pro.action.RESTART");

    companion object {
        /**
         * Null for a null or unknown action, including an intent that carries none.
         */
        fun fromAction(action: String?): ServiceCommand? = entries.firstOrNull { it.action == action }
    }
}
