/*
 * Acts as one provider keyed by an integer: invoking it runs a single branch that either builds a
 * screen collaborator from the activity's members or performs an action and returns Unit.
 * Composite objects receive more instances of this class with other indexes instead of finished
 * values, so that work waits until the collaborator invokes them. The activity is the state every
 * branch shares, and any index outside 0 to 24 falls to the else branch.
 */
package unnamed

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

import com.dtunnel.framework.sync.MonthlyFcmTokenSyncWorker
import com.dtunnel.presentation.ui.MainActivity

import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class ScreenProviderFactory(val activity: MainActivity, val index: Int) : () -> Any? {

    /**
     * Each call re-evaluates its branch, so builder indexes create a new object every time and
     * action indexes repeat their side effects.
     */
    override fun invoke(): Any? = when (index) {
        0 -> SettingsNavigatorHost(activity)
        // Indexes 9, 11, 12, 13, 14 and 15 are passed as deferred calls, so data reset, voice
        // settings, disabling the service controller, the update search, connecting and stopping
        // run only when the actions object invokes them.
        1 -> MainActions(
            ScreenProviderFactory(activity, 9),
            activity.settingsNavigator::openVpnSettings,
            ScreenProviderFactory(activity, 11),
            activity.settingsNavigator::requestIgnoreBatteryOptimizations,
            activity.settingsNavigator::openApnSettings,
            activity.settingsNavigator::openNetworkSettings,
            activity.settingsNavigator::openRadioInfo,
            activity.settingsNavigator::openWebView,
            activity.catalogViewModel::reloadLocalCatalog,
            activity.catalogViewModel::reloadCurrentConfig,
            activity.configViewModel::reloadLocalConfig,
            ScreenProviderFactory(activity, 12),
            ScreenProviderFactory(activity, 13),
            ScreenProviderFactory(activity, 14),
            ScreenProviderFactory(activity, 15),
            activity::showAdsInterstitial,
            activity::openPageWebView,
            activity::openVoiceInputSettingsDialog
        )
        2 -> NetworkIndicatorPresenter(activity, activity.networkViewModel::handleNetworkChanged)
        // Passes the notification permission check (17), the permission request (18), and a read
        // and a write of the stored INITIALIZED flag (19, 20) as deferred calls.
        3 -> MessagingInitializer(
            ScreenProviderFactory(activity, 17),
            ScreenProviderFactory(activity, 18),
            ScreenProviderFactory(activity, 19),
            activity::initializeMessaging,
            ScreenProviderFactory(activity, 20)
        )
        4 -> UpdateChecker(activity::shouldUpdateApp, activity.mainViewModel::onClickCheckUpdate, ScreenProviderFactory(activity, 5))
        5 -> {
            // One-off token sync, delayed by 30 days, kept if already queued
            val builder = WorkRequestBuilder(MonthlyFcmTokenSyncWorker::class.java)
            builder.tags.add("MonthlyFcmTokenSyncWorker")
            builder.workSpec.initialDelay = TimeUnit.DAYS.toMillis(30)
            // Guards against overflow when the delay is added to the current time: 30 days is
            // 2,592,000,000 ms, far below the range left in a Long.
            require(Long.MAX_VALUE - System.currentTimeMillis() > builder.workSpec.initialDelay) {
                "The given initial delay is too large and will cause an overflow!"
            }
            // The fixed unique name together with the KEEP policy is what keeps repeated calls
            // from queuing a second sync.
            WorkManager.getInstance(activity).enqueueUniqueWork("MonthlyFcmTokenSyncWorker", ExistingWorkPolicy.KEEP, builder.build())
            Unit
        }
        6 -> activity.catalogViewModel.currentConfig.current()
        7 -> {
            activity.vpnLauncher.start(activity)
            Unit
        }
        8 -> {
            // Initializes the lazy launcher before the stop request
            activity.vpnLauncher
            VpnEvent.send(VpnEvent.StopRequested, activity)
            Unit
        }
        9 -> {
            // Wipe local data, then restart the app in a fresh process
            val resetter = activity.appDataResetter
            val applicationContext = activity.applicationContext
            VpnEvent.send(VpnEvent.StopRequested, applicationContext)
            // The stop event and the session cleanup are handed off first; the notification
            // cancel, storage wipe and key entry deletion below then run in order on this thread.
            Dispatcher.execute(CleanupTask(resetter.sessionStore, false))

            applicationContext.getSystemService(NotificationManager::class.java)?.cancelAll()
            resetter.storage.clearAll()
            resetter.keyStoreHolder.keyStore.deleteEntry("DtunnelRSAKey")

            val appContext = applicationContext.applicationContext
            val intent = Intent(appContext, MainActivity::class.java).apply {
                // NEW_TASK lets the application context start the activity, and CLEAR_TASK
                // discards the current task so the new activity starts alone.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            applicationContext.startActivity(intent)

            // The process ends here, so this branch never yields a value; the restart depends on
            // the intent above having been passed to the system first.
            exitProcess(0)
        }
        10 -> ScreenBinder(
            activity,
            activity.layoutInflater,
            activity,
            activity::setContentView,
            activity.layoutController,
            activity.configViewModel,
            activity.mainViewModel,
            activity.catalogViewModel,
            activity.uiPreferences
        )
        11 -> {
            activity.voiceInputSettingsLauncher.launch(Intent(Settings.ACTION_VOICE_INPUT_SETTINGS))
            Unit
        }
        12 -> {
            activity.serviceController.setEnabled(false)
            Unit
        }
        13 -> {
            val viewModel = activity.networkViewModel
            val showFeedback = activity.feedbackView::show
            val uiState = viewModel.mainViewModel.uiState
            val progress = uiState.progress
            // Cancels any earlier pending task and clears the reference before restarting the
            // timer, so a repeated call leaves no older task attached to the progress state.
            BackgroundTasks.cancel(progress.pendingTask)
            progress.pendingTask = null
            progress.startedAt = SystemClock.elapsedRealtime()
            progress.status.value = 3
            uiState.post(LoadingEvent(true))

            val message = StringResolver.resolve(Strings.updateCheckMessage).text
            showFeedback(FeedbackMessage(message, FeedbackKind.Success))
            // Three tasks follow: one gets the feedback callback, and two run on the config and
            // catalog view models and both report to completeAppUpdateSearchStep.
            BackgroundTasks.submit(QueuedTask(23, viewModel, showFeedback))
            BackgroundTasks.submit(QueuedTask(6, viewModel.configViewModel, viewModel.mainViewModel::completeAppUpdateSearchStep))
            BackgroundTasks.submit(QueuedTask(9, viewModel.catalogViewModel, viewModel.mainViewModel::completeAppUpdateSearchStep))
            viewModel.storage.putLong("lastTime", System.currentTimeMillis())
            Unit
        }
        14 -> {
            val connector = activity.vpnConnector
            // VpnService.prepare returns an Intent while the user has not yet granted VPN consent,
            // and null once it has been granted, in which case the connector connects directly.
            val intent = VpnService.prepare(connector.context)
            if (intent != null) {
                connector.requestPermission(intent)
            } else {
                connector.connect()
            }
            Unit
        }
        15 -> {
            activity.vpnConnector.onStop()
            Unit
        }
        16 -> {
            activity.mainViewModel.console.output.append("<font color=\"#00FF7F\"><b>ADS Sdk initialized</b></font>")
            val banner = activity.bannerController.banner
            if (banner != null) {
                val binding = banner.binding
                if (binding?.container != null) {
                    activity.adsManager
                }
            }
            Unit
        }
        17 -> {
            val granted = activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            // True only on Android 13 or later while the permission is not granted; on older
            // versions the SDK check alone makes the result false.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !granted
        }
        18 -> {
            activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            Unit
        }
        // Defaults to false, so until index 20 writes true the flag reads as not initialized.
        19 -> activity.mmkv.getBoolean("INITIALIZED", false)
        20 -> {
            activity.mmkv.putBoolean("INITIALIZED", true)
            Unit
        }
        // Indexes 6, 7 and 8 supply the current config lookup, the launcher start and the stop
        // request as deferred calls.
        21 -> VpnConnector(
            activity,
            activity,
            activity.mainViewModel.uiState.connectionState,
            ScreenProviderFactory(activity, 6),
            activity::launchVpnPermission,
            activity.configViewModel::openVpnSettingsDialog,
            ScreenProviderFactory(activity, 7),
            ScreenProviderFactory(activity, 8),
            activity::hideKeyboard,
            activity::handleException
        )
        22 -> FeedbackView(
            activity.feedbackSource,
            AppConfigs.store::snapshot,
            activity::dispatchFeedback,
            activity::toastSuccess,
            activity::toastError
        )
        23 -> MessageListeners(
            activity.catalogViewModel::reloadLocalCatalog,
            activity.catalogViewModel::reloadCurrentConfig,
            activity.mainViewModel::startMessageListener,
            activity.mainViewModel::stopMessageListener
        )
        // Index 24 is the last named case; any other integer, negative or above 24, yields an
        // AdsInitializer that gets index 16 as its second argument.
        24 -> NetworkViewModel(
            activity.mmkv,
            activity.serviceController,
            activity.networkMonitor,
            activity.mainViewModel,
            activity.configViewModel,
            activity.catalogViewModel
        )
        else -> AdsInitializer(activity.adsManager::initialize, ScreenProviderFactory(activity, 16))
    }
}
