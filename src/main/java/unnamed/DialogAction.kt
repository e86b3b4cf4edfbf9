package unnamed

/**
 * The settings action a confirmed prompt runs, picked by [n] in the order of the main screen's
 * settings entries: 0 VPN settings, 1 battery optimisation, 2 APN, 3 network, 4 radio info.
 */
class DialogAction(val prompts: PromptManager, val n: Int) : Task {
    override fun execute(): Any? {
        val navigator = prompts.activity.settingsNavigator
        when (n) {
            0 -> navigator.openVpnSettings()
            1 -> navigator.requestIgnoreBatteryOptimizations()
            2 -> navigator.openApnSettings()
            3 -> navigator.openNetworkSettings()
            4 -> navigator.openRadioInfo()
            else -> Errors.unsupported("DialogAction $n not supported")
        }
        return Unit
    }
}
