/*
 * Maps text keys to English texts and returns them as LocalizedText values. Each key is a string
 * constant equal to its own name, and a fixed private map holds the texts. find returns null for
 * an unknown key. get, resolve and lookup instead fall back to the key itself as the text, and
 * format resolves a key the same way before passing its arguments to withArgs.
 */
package unnamed

/**
 * The app's one texts catalog: each text is kept under its key, and the other catalog names
 * ([StringKeys], [TextKeys], [Checks], [TextResolver], [StringResolver], [Localization], [Texts])
 * point here.
 */
object Strings {
    /**
     * Each key's value is its own name, so an unresolved key can stand in as its own text.
     */
    const val defaultServerName = "defaultServerName"
    const val startFailed = "startFailed"
    const val updatedMessage = "updatedMessage"
    const val appConfigUpdatedMessage = "appConfigUpdatedMessage"
    const val appTextUpdatedMessage = "appTextUpdatedMessage"
    const val updateCheckMessage = "updateCheckMessage"
    const val errorWithMessage = "errorWithMessage"
    const val pingStarted = "pingStarted"
    const val pingStopped = "pingStopped"
    const val unsupportedProtocol = "unsupportedProtocol"
    const val openLinkFailed = "openLinkFailed"
    const val activityNotice = "activityNotice"
    const val vpnSettingsPrompt = "vpnSettingsPrompt"
    const val batteryOptimizationPrompt = "batteryOptimizationPrompt"
    const val apnSettingsPrompt = "apnSettingsPrompt"
    const val networkSettingsPrompt = "networkSettingsPrompt"
    const val radioInfoPrompt = "radioInfoPrompt"
    const val promptTitle = "promptTitle"
    const val promptMessage = "promptMessage"
    const val promptButton = "promptButton"
    const val stopFailed = "stopFailed"
    const val vpnStartFailed = "vpnStartFailed"
    const val configLoadFailed = "configLoadFailed"
    const val waitingForNetwork = "waitingForNetwork"
    const val connecting = "connecting"
    const val retryingIn = "retryingIn"

    /**
     * Like every other key, noNetwork and noConfig have an entry in texts.
     */
    const val noNetwork = "noNetwork"
    const val noConfig = "noConfig"

    /**
     * The map is built once, when the object initialises. Several texts hold %s or %d placeholders
     * that format's arguments are for.
     */
    private val texts = mapOf(
        noNetwork to "No network connection",
        noConfig to "No server selected",
        defaultServerName to "Default server",
        startFailed to "Failed to start the core: %s",
        updatedMessage to "Updated",
        appConfigUpdatedMessage to "App settings updated",
        appTextUpdatedMessage to "App texts updated",
        updateCheckMessage to "Checking for updates…",
        errorWithMessage to "Error: %s",
        pingStarted to "Ping started",
        pingStopped to "Ping stopped",
        unsupportedProtocol to "Unsupported protocol: %s",
        openLinkFailed to "No app can open this link",
        activityNotice to "Keep the app open while the connection starts",
        vpnSettingsPrompt to "Open the VPN settings?",
        batteryOptimizationPrompt to "Allow the app to run without battery optimisation?",
        apnSettingsPrompt to "Open the APN settings?",
        networkSettingsPrompt to "Open the network settings?",
        radioInfoPrompt to "Open the radio info?",
        promptTitle to "Permission needed",
        promptMessage to "The app needs this permission to keep the connection running.",
        promptButton to "Not now",
        stopFailed to "Failed to stop the core: %s",
        vpnStartFailed to "The VPN interface could not be started",
        configLoadFailed to "Failed to load the configuration: %s",
        waitingForNetwork to "Waiting for network…",
        connecting to "Connecting…",
        retryingIn to "Reconnecting in %d ms",
    )

    /**
     * Returns the object itself, so every alias reaches the same map.
     */
    fun catalog(): Strings = this

    /** The text under [key], or null when the catalog has none. */
    fun find(key: String): LocalizedText? = texts[key]?.let { LocalizedText(key, it, null) }

    /**
     * Never returns null: get("connecting") gives LocalizedText("connecting", "Connecting…",
     * null), and an unknown "foo" gives LocalizedText("foo", "foo", null).
     */
    fun get(key: String): LocalizedText = find(key) ?: LocalizedText(key, key, null)

    /**
     * Because format goes through get, an unknown key still gets its arguments applied, to the key
     * text itself.
     */
    fun format(key: String, vararg args: Any?): LocalizedText = get(key).withArgs(*args)

    /**
     * resolve and lookup do exactly what get does, under other names.
     */
    fun resolve(key: String): LocalizedText = get(key)

    fun lookup(key: String): LocalizedText = get(key)
}

typealias StringKeys = Strings
typealias TextKeys = Strings
typealias Checks = Strings
typealias TextResolver = Strings
typealias StringResolver = Strings
typealias Localization = Strings
typealias Texts = Strings
