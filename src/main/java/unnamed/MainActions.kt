package unnamed

/** What the main screen's controls run, in the order the screen lists them. */
class MainActions(
    val resetAppData: () -> Any?,
    val openVpnSettings: () -> Any?,
    val openVoiceInputSettings: () -> Any?,
    val requestIgnoreBatteryOptimizations: () -> Any?,
    val openApnSettings: () -> Any?,
    val openNetworkSettings: () -> Any?,
    val openRadioInfo: () -> Any?,
    val openWebView: () -> Any?,
    val reloadLocalCatalog: () -> Any?,
    val reloadCurrentConfig: () -> Any?,
    val reloadLocalConfig: () -> Any?,
    val disableServiceActions: () -> Any?,
    val checkForUpdates: () -> Any?,
    val connect: () -> Any?,
    val disconnect: () -> Any?,
    val showAdsInterstitial: () -> Any?,
    val openPageWebView: () -> Any?,
    val openVoiceInputSettingsDialog: () -> Any?,
)
