/*
 * Runs one of many small actions chosen by id against a receiver, which each branch casts to the
 * type it needs. Most branches post events, show prompts or messages, or manage IPC subscriptions,
 * and return Unit. A few return a value instead: a settings snapshot, the string catalog, or
 * whether a stored time is more than 300 seconds old. The connected-state branch ties together
 * event posting, username and device saving, a periodic sync schedule and an optional sound.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.view.inputmethod.InputMethodManager
import com.dtunnel.presentation.ui.MainActivity
import com.dtunnel.presentation.ui.WebViewActivity
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.tconnect.pro.R
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * id selects the branch in execute; the other arguments only go to AbstractLambda.
 */
class DispatchTask(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    kind: Int,
    val id: Int
) : AbstractLambda(arity, receiver, owner, name, signature, flags, kind), Task {
    /**
     * A receiver of the wrong type for its id fails with a ClassCastException at the cast.
     */
    override fun execute(): Any? {
        val receiver = this.receiver
        when (this.id) {
            0 -> {
                val viewModel = receiver as ConfigViewModel
                val config = viewModel.source.current()
                // Posts null when the source has no current config, otherwise the mapped state.
                viewModel.state.post(if (config != null) ConfigMapper.toState(config) else null)
                return Unit
            }
            1 -> {
                ((receiver as ActionViewModel).toggle as ToggleState).set(false)
                return Unit
            }
            2 -> {
                val activity = receiver as MainActivity
                val entry = Localization.lookup(StringKeys.activityNotice)
                val kind: KClass<*> = CharSequence::class
                // kind is fixed to CharSequence, so the styled text branch is the one taken.
                val text: CharSequence = when (kind) {
                    String::class -> entry.text
                    CharSequence::class -> entry.styledText()
                    else -> {
                        Errors.illegalState("Type ${CharSequence::class} not supported")
                        return null
                    }
                }
                UiMessages.showNotice(activity, text)
                activity.secondaryViewModel.value
                return Unit
            }
            3 -> {
                val activity = receiver as MainActivity
                // The web view activity is only started when the webPage setting is not blank; a
                // null setting would fail the cast.
                if (!(Settings.get(SettingKeys.webPage) as CharSequence).isBlank()) {
                    val prompts = activity.prompts()
                    val context = prompts.context
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", null as String?)
                    context.startActivity(intent)
                }
                return Unit
            }
            4 -> {
                val activity = receiver as MainActivity
                activity.viewModel().events.post(Event(Unit))
                return Unit
            }
            5 -> {
                val prompts = receiver as PromptManager
                // Branches 5 and 7 to 9 each pair a prompt string with a different DialogAction
                // code.
                prompts.confirm(StringKeys.networkSettingsPrompt, DialogAction(prompts, 3))
                return Unit
            }
            6 -> {
                val prompts = receiver as PromptManager
                val context = prompts.context
                val systemService = context.getSystemService(Context.POWER_SERVICE)
                // The battery prompt is shown only while the app is not exempt from battery
                // optimizations.
                if (!(systemService as PowerManager).isIgnoringBatteryOptimizations(context.packageName)) {
                    prompts.confirm(StringKeys.batteryOptimizationPrompt, DialogAction(prompts, 1))
                }
                return Unit
            }
            7 -> {
                val prompts = receiver as PromptManager
                prompts.confirm(StringKeys.radioInfoPrompt, DialogAction(prompts, 4))
                return Unit
            }
            8 -> {
                val prompts = receiver as PromptManager
                prompts.confirm(StringKeys.vpnSettingsPrompt, DialogAction(prompts, 0))
                return Unit
            }
            9 -> {
                val prompts = receiver as PromptManager
                prompts.confirm(StringKeys.apnSettingsPrompt, DialogAction(prompts, 2))
                return Unit
            }
            // Ids 10 and 11 share one action, and id 12 repeats id 0.
            10, 11 -> {
                (receiver as ConfigViewModel).refresh()
                return Unit
            }
            12 -> {
                val viewModel = receiver as ConfigViewModel
                val config = viewModel.source.current()
                viewModel.state.post(if (config != null) ConfigMapper.toState(config) else null)
                return Unit
            }
            13 -> {
                val client = receiver as RegisterClient
                val application = client.application
                // The previous subscription is cancelled before it is replaced, so re-running this
                // branch leaves one listener, not two.
                client.subscription?.cancel()
                val handler = BoundReference(
                    2, client, RegisterClient::class.java, "handleMessage",
                    "handleMessage(Lcom/core/ipc/Envelope;Landroid/content/Context;)V", 0, 0, 4
                )
                client.subscription = IpcConnector.listen(application, IpcChannel.Ui, handler)
                IpcCommand.send(IpcCommand.RegisterClient, application)
                IpcCommand.send(IpcCommand.VoiceInteraction, application)
                return Unit
            }
            14 -> {
                val client = receiver as RegisterClient
                client.subscription?.cancel()
                // Clearing the field leaves nothing for the next cancel; the cancel is skipped
                // when nothing is subscribed.
                client.subscription = null
                return Unit
            }
            15 -> {
                receiver as Settings
                // The receiver is only type-checked; the result comes from the static store.
                return Settings.store.snapshot()
            }
            16 -> {
                val session = receiver as IpcSession
                // Resets the timer, then sends the client id with code 5 before the details with
                // code 4.
                session.timer.reset()
                val client = session.client
                val info = session.clientInfo
                val id = ClientInfo.id()
                val sender = client.sender
                sender.send(IpcMessage(id, 5))
                val details = info.details()
                sender.send(IpcMessage(details, 4))
                return Unit
            }
            17 -> {
                val activity = receiver as MainActivity
                val lastTime = activity.storage.value.getLong("lastTime", 0L)
                // The whole seconds since lastTime must exceed 300: 301,000 ms gives 301, which is
                // true, and 300,999 ms gives 300, which is false. A missing lastTime reads as 0,
                // so the result is true.
                return (System.currentTimeMillis() - lastTime) / 1000L > 300L
            }
            18 -> {
                (receiver as RegisterClient).sync()
                return Unit
            }
            19 -> {
                receiver as MainActivity
                val messaging = FirebaseMessaging.getInstance()
                val app = FirebaseApp.getInstance()
                // checkActive runs before the preference write, so a failing check stores nothing.
                app.checkActive()
                app.applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit()
                    .putBoolean("export_to_big_query", true).apply()
                MessagingSetup.apply(messaging.context, messaging.initExecutor, messaging.isAutoInitEnabled())
                // On API 29 and later, the proxy toggle is queued on the messaging task executor
                // with its completion source. Earlier versions get an already completed task.
                val proxyTask = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val source = TaskCompletionSource<Any?>()
                    messaging.taskExecutor.execute(ProxyToggleTask(messaging.context, true, source))
                    source.task
                } else {
                    Tasks.forResult<Any?>(null)
                }
                proxyTask.addOnCompleteListener(InlineExecutor(1), MessagingCallback(messaging, 2))
                // The second task fails at once when instance ids are reported enabled and
                // completes with null when there is no stored token. Otherwise it runs
                // MessagingJob on a new single-thread executor.
                val deleteTask = if (messaging.metadata.isInstanceIdEnabled()) {
                    Tasks.forException<Any?>(IllegalStateException("API disabled. Please use {@link #unregister()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."))
                } else if (messaging.getStoredToken() == null) {
                    Tasks.forResult<Any?>(null)
                } else {
                    val source = TaskCompletionSource<Any?>()
                    Executors.newSingleThreadExecutor(LabeledThreadFactory("Firebase-Messaging-Network-Io"))
                        .apply { execute(MessagingJob(messaging, source, 0)); shutdown() }
                    source.task
                }
                // Neither task is awaited; the branch returns Unit while both may still be
                // running.
                deleteTask.addOnCompleteListener(TaskListener(27))
                return Unit
            }
            20 -> {
                (receiver as ActionViewModel).events.post(Event(Unit))
                return Unit
            }
            21 -> {
                val activity = receiver as MainActivity
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Stays null when the layout has no input field, and is still passed to
                // hideSoftInputFromWindow.
                var binder: IBinder? = null
                val field = activity.layout().inputField
                if (field != null) {
                    // prefer the focused view's token, fall back to the root view
                    binder = field.holder?.view?.windowToken ?: field.root.windowToken
                }
                manager.hideSoftInputFromWindow(binder, 0)
                return Unit
            }
            22 -> {
                receiver as Localization
                return Localization.catalog()
            }
            23 -> {
                (receiver as RegisterClient).sync()
                return Unit
            }
            24 -> {
                val dispatcher = (receiver as RegisterClient).dispatcher
                // Ids 24 to 27 only emit a UI or page event through the client's dispatcher.
                EventDispatcher.emit(dispatcher.uiEvents, UiEvent.ShowLogger)
                return Unit
            }
            25 -> {
                val dispatcher = (receiver as RegisterClient).dispatcher
                EventDispatcher.emit(dispatcher.pageEvents, PageEvent.OpenPageWebView)
                return Unit
            }
            26 -> {
                val dispatcher = (receiver as RegisterClient).dispatcher
                EventDispatcher.emit(dispatcher.uiEvents, UiEvent.ShowMenu)
                return Unit
            }
            27 -> {
                val dispatcher = (receiver as RegisterClient).dispatcher
                EventDispatcher.emit(dispatcher.uiEvents, UiEvent.ShowAdsRewarded)
                return Unit
            }
            28 -> {
                val monitor = receiver as ConnectionMonitor
                val events = monitor.events
                // ResetEvent is posted before the Connected state, and FinishEvent, if enabled,
                // comes last.
                events.post(ResetEvent)
                events.post(StateEvent(VpnConnectionState.Connected))
                val sync = monitor.accountSync
                val saved = sync.prefs.getString("CURRENT_USERNAME_SAVE_IN_SERVER", "")
                val identity = sync.identities.identity()
                val config = (sync.source as ConfigSource).current()
                // first non-blank candidate names the current user
                val name = listOf(
                    if (config != null) config.account.primaryName else null,
                    identity.primaryId,
                    if (config != null) config.account.secondaryName else null,
                    identity.secondaryId
                ).firstOrNull { it != null && !it.isBlank() } ?: "unknown"
                // With no config, a blank primaryId and a secondaryId of "bob", the name is "bob";
                // with every candidate blank it is "unknown". Only a name that differs from the
                // saved one is saved again.
                if (saved != name) {
                    Background.run(SaveUsernameAction(10, sync, name))
                }
                if (sync.syncEnabled.execute() as Boolean) {
                    val scheduler = sync.scheduler
                    val pending = scheduler.future
                    // A new schedule starts only when none is pending or the last one is done, so
                    // repeated connections don't stack schedules; the executor is created once and
                    // then reused.
                    if (pending == null || pending.isDone) {
                        var executor = scheduler.executor
                        if (executor == null) {
                            executor = Executors.newSingleThreadScheduledExecutor(SyncThreadFactory(1))
                            scheduler.executor = executor
                        }
                        // Runs RepeatingAction at once, then again 300,000 ms (five minutes) after
                        // each run ends.
                        scheduler.future = executor.scheduleWithFixedDelay(
                            RepeatingAction(14, scheduler), 0L, 300000L, TimeUnit.MILLISECONDS
                        )
                    }
                }
                // Device saving is attempted on each connection for as long as the
                // HAS_SAVED_DEVICE preference reads false.
                if (!sync.prefs.getBoolean("HAS_SAVED_DEVICE", false)) {
                    Background.run(SaveDeviceAction(2, sync))
                }
                // The sound and the finish event each depend on their own Task returning a
                // Boolean.
                if (monitor.soundEnabled.execute() as Boolean) {
                    monitor.soundPlayer.play(R.raw.connected)
                }
                if (monitor.finishEnabled.execute() as Boolean) {
                    events.post(FinishEvent)
                }
                return Unit
            }
            else -> {
                // Every id above 28 falls through to refreshing the monitor.
                ConnectionMonitor.refresh(receiver as ConnectionMonitor)
                return Unit
            }
        }
    }
}
