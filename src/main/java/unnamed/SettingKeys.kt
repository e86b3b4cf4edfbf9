package unnamed

/** The keys of the app's settings ([Settings]). */
object SettingKeys {
    /** The page the web page screen opens; blank for none. */
    const val webPage = "WEB_PAGE"

    /** "false" turns the feedback toasts off. */
    const val feedbackToasts = "FEEDBACK_TOASTS"

    /** "false" turns off pinging the server while connected. */
    const val ping = "PING"

    /** "false" turns off the keep-alive connections while connected. */
    const val keepAlive = "KEEP_ALIVE"

    /** A positive number delays the keep-alive's first connection (read as a number, not listed in [all]). */
    const val keepAliveDelay = "KEEP_ALIVE_DELAY"

    /** "false" turns off the sound played on connect. */
    const val connectSound = "CONNECT_SOUND"

    /** "true" closes the main screen once connected. */
    const val finishOnConnect = "FINISH_ON_CONNECT"

    /** "false" turns off the account's five-minute sync while connected. */
    const val accountSync = "ACCOUNT_SYNC"

    /**
     * Only these keys are copied into a snapshot; a key left out, like keepAliveDelay, always
     * reads blank there.
     */
    val all = listOf(webPage, feedbackToasts, ping, keepAlive, connectSound, finishOnConnect, accountSync)
}
