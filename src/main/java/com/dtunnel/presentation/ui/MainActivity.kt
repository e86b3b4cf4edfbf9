/*
 * Builds the main screen from lazily made parts and drives their life cycle. Most parts come from
 * ScreenProviderFactory by index through provided, and many public methods forward by name and
 * numeric id to a DispatchTask through method. onCreate initialises MMKV, binds the screen, adds
 * the prompt and permission fragments on a first start, and then starts the initialisers. onStart
 * and onStop pair the message listeners, and onStart asks for the service's state.
 * onActivityResult tells results apart by request code.
 */
package com.dtunnel.presentation.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mmkv.MMKV
import unnamed.*

/**
 * The app's start: the main screen. Its parts are lazies built by [ScreenProviderFactory] by index;
 * the method bodies kept as [DispatchTask] ids and [StateHandler] kinds run
 * through those classes.
 */
class MainActivity : Activity() {
    // Each part is built on first access by the factory at the given index; the indices are not
    // contiguous.
    val settingsNavigator: SettingsNavigatorHost by provided(0)
    val mainActions: MainActions by provided(1)
    val networkIndicator: NetworkIndicatorPresenter by provided(2)
    val messagingInitializer: MessagingInitializer by provided(3)
    val updateChecker: UpdateChecker by provided(4)
    val screenBinder: ScreenBinder by provided(10)
    val vpnConnector: VpnConnector by provided(21)
    val feedbackView: FeedbackView by provided(22)
    val messageListeners: MessageListeners by provided(23)
    val networkViewModel: NetworkViewModel by provided(24)
    val adsInitializer: AdsInitializer by provided(25)

    // Every MMKV-backed lazy must first be read after MMKV.initialize in onCreate, because
    // defaultMMKV needs that call before it is used.
    val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
    val storage: Lazy<MMKV> = lazy { mmkv }
    val configSource by lazy { ConfigSource(applicationContext, mmkv) }
    // The DispatchTask is bound to prompts(), so building this view model also builds the
    // PromptManager; configViewModel returns this same instance.
    val catalogViewModel: CatalogViewModel by lazy {
        ConfigViewModel(configSource, ObservableValue(), DispatchTask(0, prompts(), PromptManager::class.java, "openVpnSettings", "openVpnSettings()V", 0, 0, 8))
    }
    val configViewModel: ConfigViewModel get() = catalogViewModel
    val secondaryViewModel: Lazy<SecondaryViewModel> = lazy { ActionViewModel() }
    val actionViewModel: ActionViewModel get() = secondaryViewModel.value
    // connectionMonitor is declared below, but both are lazy, so it is built when the main view
    // model first needs it.
    val mainViewModel by lazy {
        MainViewModel(applicationContext, actionViewModel, ScreenProviderFactory(this, 13), catalogViewModel::reloadLocalCatalog, connectionMonitor)
    }
    val connectionMonitor by lazy {
        // Account sync and the connect sound default to on, and finishing on connect defaults to
        // off.
        val sync = AccountSync(mmkv, ClientInfo(applicationContext), configSource, SettingFlag(SettingKeys.accountSync, true))
        ConnectionMonitor(applicationContext, sync, SettingFlag(SettingKeys.connectSound, true), SettingFlag(SettingKeys.finishOnConnect, false), SoundPlayer(applicationContext))
    }
    val vpnLauncher by lazy { VpnLauncher(configSource) }
    val appDataResetter by lazy { AppDataResetter(applicationContext, mmkv) }
    // Starts with no value; layout() fails until a layout is posted here.
    val layoutController = ObservableValue<ScreenBinder.Layout>()
    val uiPreferences get() = Settings
    val serviceController by lazy { DefaultServiceController(applicationContext) }
    val networkMonitor = ObservableValue(true)
    val voiceInputSettingsLauncher = ResultLauncher(this, REQUEST_VOICE_INPUT)
    val notificationPermissionLauncher = ResultLauncher(this, REQUEST_NOTIFICATIONS)
    val adsManager by lazy { AdsManager(layoutController) }
    val bannerController get() = adsManager
    val feedbackSource = ObservableValue<FeedbackMessage>()
    private val prompts by lazy { PromptManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MMKV.initialize(this)
        screenBinder.bind()
        // A recreated screen gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // commitNow adds both fragments synchronously, so they can be found by their tags
            // before the initialisers below run.
            fragmentManager.beginTransaction().add(PromptFragment(), "prompt").add(PermissionFragment(), "permission").commitNow()
        }
        messagingInitializer.run()
        feedbackView.start()
        networkIndicator.start()
        adsInitializer.run()
        updateChecker.run()
        // A FinishEvent from the connection monitor closes this screen.
        connectionMonitor.events.observe { if (it == FinishEvent) finish() }
        // The voice prompt's confirmation switches the toggle on, which leads to the voice input settings.
        actionViewModel.toggle.changes.observe { if (it == true) mainActions.openVoiceInputSettings() }
    }

    override fun onStart() {
        super.onStart()
        messageListeners.start()
        // Asks the service for its state; the answer comes back as a state event.
        sendCommand(TunnelEvent.GetState, "")
    }

    override fun onStop() {
        messageListeners.stop()
        super.onStop()
    }

    override fun onDestroy() {
        // Stops the indicator that onCreate started.
        networkIndicator.stop()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The VPN permission result connects only on RESULT_OK; a refusal does nothing.
            REQUEST_VPN -> if (resultCode == RESULT_OK) vpnConnector.connect()
            // Back from the voice input settings, the prompt's confirmation has been used.
            REQUEST_VOICE_INPUT -> DispatchTask(0, actionViewModel, ActionViewModel::class.java, "resetToggle", "resetToggle()V", 0, 0, 1).execute()
        }
    }

    fun prompts(): PromptManager = prompts

    fun viewModel(): MainViewModel = mainViewModel

    // The !! throws NullPointerException while layoutController holds no layout.
    fun layout(): ScreenBinder.Layout = layoutController.value!!

    fun showAdsInterstitial() {
        method("showAdsInterstitial", 2)
    }

    fun openPageWebView() {
        method("openPageWebView", 3)
    }

    fun openVoiceInputSettingsDialog() {
        method("openVoiceInputSettingsDialog", 4)
    }

    // The dispatched result is cast to Boolean, so a null result throws.
    fun shouldUpdateApp(): Boolean = method("shouldUpdateApp", 17) as Boolean

    fun initializeMessaging() {
        method("initializeMessaging", 19)
    }

    fun hideKeyboard() {
        method("hideKeyboard", 21)
    }

    /** Sends [call] with [payload] to the service side through the view model's bridge. */
    fun sendCommand(call: BridgeCall, payload: String) {
        StateHandler(2, this, MainActivity::class.java, "sendCommand", "sendCommand(Lunnamed/TunnelEvent;Ljava/lang/String;)V", 0, 0, 3)(call, payload)
    }

    fun launchVpnPermission(intent: Intent) {
        // The result comes back to onActivityResult under REQUEST_VPN.
        startActivityForResult(intent, REQUEST_VPN)
    }

    fun handleException(e: Throwable) {
        // Falls back to toString when the exception has no message.
        toastError(e.message ?: e.toString())
    }

    /** Hands [message] to the feedback observers on the main thread. */
    fun dispatchFeedback(message: FeedbackMessage) {
        // Posting goes through runOnUiThread, so callers on any thread are fine.
        runOnUiThread { feedbackSource.post(message) }
    }

    fun toastSuccess(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun toastError(text: String) {
        Toast.makeText(this, Strings.format(Strings.errorWithMessage, text).text, Toast.LENGTH_LONG).show()
    }

    // Builds the descriptor from the name: method("hideKeyboard", 21) gives "hideKeyboard()" with
    // id 21.
    private fun method(name: String, id: Int): Any? =
        DispatchTask(0, this, MainActivity::class.java, name, "$name()", 0, 0, id).execute()

    // Because T is reified, a part of the wrong type throws ClassCastException on first access,
    // not at declaration.
    private inline fun <reified T> provided(index: Int): Lazy<T> = lazy { ScreenProviderFactory(this, index)() as T }

    private companion object {
        /**
         * The request codes must stay distinct, because onActivityResult tells results apart by
         * these values alone.
         */
        const val REQUEST_VPN = 1
        const val REQUEST_VOICE_INPUT = 2
        const val REQUEST_NOTIFICATIONS = 3
    }
}
