/*
 * Implements several two-argument event callbacks as one bound reference, with kind choosing which
 * handler runs against the bound receiver. Most kinds take an EventMessage and a Context and react
 * to the event's ordinal: gating a queue, answering voice-interaction and airplane-mode requests,
 * routing tunnel events, updating the quick-settings tile, and starting or stopping the keep-alive
 * and ping services. Kind 2 computes whether an item is enabled, and kind 3 forwards a bridge call
 * to the view model's channel. Every branch returns Unit except kind 2, which returns the boolean
 * it stores.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.core.interaction.DtInteractionService
import com.dtunnel.framework.quicksettings.QSTileService
import com.dtunnel.presentation.ui.MainActivity
import kotlin.reflect.KClass

class StateHandler(
    arity: Int,
    bound: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extra: Int,
    val kind: Int
) : ReferenceBase(arity, bound, owner, name, signature, flags, extra), (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                val message = first as EventMessage
                val gate = receiver as ActionGate
                val queue = gate.queue
                val ordinal = message.event.ordinal
                // Ordinal 14 clears the queue only when the gate allows it. Ordinal 15 sets
                // enabled from whether the value is "1", and any other ordinal is ignored.
                if (ordinal != 14) {
                    if (ordinal == 15) {
                        val enabled = message.value == "1"
                        queue.enabled = enabled
                        val pending = queue.pending
                        if (pending != null && enabled) {
                            // The single pending entry is flushed only when the queue becomes
                            // enabled. It is nulled before dispatch so it is handed on once.
                            queue.pending = null
                            queue.dispatch(pending)
                        }
                    }
                } else if (gate.shouldClear()) {
                    queue.clear()
                }
                Unit
            }
            1 -> {
                val message = first as EventMessage
                val context = second as Context
                val service = receiver as DtInteractionService
                val event = message.event
                if (event == TunnelEvent.AirplaneModeRequest) {
                    val value = message.value
                    // When the service is not ready, the request is answered with "0" instead of
                    // opening a session. When it is ready, the session's AIRPLANE_MODE flag is
                    // true only for the value "1".
                    if (!service.ready) {
                        TunnelEvent.VoiceInteraction.send(service, "0")
                    } else {
                        val enable = value == "1"
                        val bundle = Bundle()
                        bundle.putBoolean("AIRPLANE_MODE", enable)
                        service.showSession(bundle, 0)
                    }
                } else {
                    val voice = TunnelEvent.VoiceInteraction
                    if (event == voice) {
                        // A readiness query is answered through the passed context with "1" or
                        // "0".
                        voice.send(context, if (!service.ready) "0" else "1")
                    }
                }
                Unit
            }
            2 -> {
                val source = first as ItemSource
                val index = (second as Number).toInt()
                val state = receiver as EnabledState
                // Short-circuit evaluation means itemAt is never called for a hidden index. The
                // result is both stored on the receiver and returned.
                val enabled = !source.isHidden(index) && source.itemAt(index).isEnabled()
                state.enabled = enabled
                enabled
            }
            3 -> {
                val call = first as BridgeCall
                val payload = second as String
                val activity = receiver as MainActivity
                val viewModel = activity.viewModel()
                val request = BridgeRequest(payload, call)
                val channel = viewModel.bridge.channel
                // The send is handed to the Dispatcher rather than done inline.
                Dispatcher.run(ChannelSend(channel, request, 1))
                Unit
            }
            4 -> {
                val message = first as EventMessage
                val handlers = (receiver as MainViewModel).eventHandlers.value
                val event = message.event
                // Event kind 0 is ignored. Kind 1 runs a no-argument action and kind 2 passes the
                // message value to a consumer. An event with no registered handler is skipped
                // silently through the safe call.
                when (event.kind.ordinal) {
                    0 -> {}
                    1 -> handlers.actions[event]?.invoke()
                    2 -> handlers.consumers[event]?.invoke(message.value)
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            5 -> {
                val message = first as EventMessage
                val context = second as Context
                val router = receiver as EventRouter
                val delegate = router.delegate
                val event = message.event
                // Routing takes two table lookups: the event ordinal gives a route code, and the
                // route's ordinal then gives the branch. Code -1 means no route, and any unmapped
                // code goes to the delegate.
                val route = when (RouteTypeMappings.routeCodeByEvent[event.ordinal]) {
                    -1 -> null
                    1 -> RouteType.PublishState
                    2 -> RouteType.Stop
                    3 -> RouteType.Restart
                    else -> RouteType.Delegate
                }
                val branch = if (route == null) -1 else EventRouterMappings.branchByRoute[route.ordinal]
                when (branch) {
                    -1 -> {}
                    1 -> {
                        // The router's state ordinal is published as an event, and any ordinal not
                        // listed is reported as Starting.
                        val ordinal = router.state().ordinal
                        (when (ordinal) {
                            0 -> TunnelEvent.Running
                            1 -> TunnelEvent.NotRunning
                            4 -> TunnelEvent.NoNetwork
                            6 -> TunnelEvent.AuthFailed
                            else -> TunnelEvent.Starting
                        }).send(context, "")
                    }
                    2 -> router.stop()
                    3 -> router.restart()
                    4 -> delegate(event, context)
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            6 -> {
                val message = first as EventMessage
                val service = receiver as QSTileService
                val disconnected = VpnState.Disconnected
                // Ordinals with no mapping leave the tile untouched. The disconnected state sends
                // 1 to updateTile, and every other mapped state sends 2.
                val state = when (message.event.ordinal) {
                    3 -> VpnState.Connecting
                    7, 1 -> VpnState.Connected
                    9 -> VpnState.Stopping
                    2, 10 -> disconnected
                    6 -> VpnState.AuthFailed
                    4 -> VpnState.Auth
                    12 -> VpnState.NoNetwork
                    else -> null
                }
                if (state != null) {
                    service.state = state
                    service.settings.value
                    service.updateTile(if (state == disconnected) 1 else 2)
                }
                Unit
            }
            else -> {
                val message = first as EventMessage
                val context = second as Context
                val watcher = receiver as ServiceWatcher
                val parts = watcher.parts
                val keepAlive = parts.keepAlive
                val pinger = parts.pinger
                val networkMonitor = parts.networkMonitor
                val ordinal = message.event.ordinal
                // Ordinal 7 starts the watched services and ordinal 10 stops them. active makes
                // each of these happen only once per transition, and every other ordinal returns
                // straight away.
                if (ordinal != 7) {
                    if (ordinal != 10 || !watcher.active) {
                        return Unit
                    }
                    networkMonitor.stop()
                    val session = pinger.session
                    // Stopping cancels the ping session's future, reports "00" and logs the stop.
                    // The same happens for the keep-alive job before active is cleared.
                    if (session != null) {
                        Scheduler.cancel(session.future)
                        pinger.session = null
                        TunnelEvent.PingResult.send(session.context, "00")
                        val logger = pinger.logger
                        val resolved = Strings.get(StringKeys.pingStopped)
                        val type: KClass<*> = String::class
                        val text = when (type) {
                            String::class -> resolved.text
                            CharSequence::class -> resolved.chars() as String
                            else -> error("Type ${String::class} not supported")
                        }
                        logger.info(text)
                    }
                    val job = keepAlive.job
                    if (job != null) {
                        Scheduler.cancel(job.future)
                        keepAlive.job = null
                    }
                    watcher.active = false
                    return Unit
                }
                if (watcher.active) {
                    return Unit
                }
                val applicationContext = context.applicationContext
                networkMonitor.start(applicationContext, true)
                // This guard prevents a second ping session while one exists. A new session's loop
                // is scheduled with no delay.
                if (pinger.enabled() && pinger.session == null) {
                    val sessionContext = applicationContext.applicationContext
                    val session = PingSession(sessionContext)
                    pinger.session = session
                    TunnelEvent.PingResult.send(sessionContext, "00")
                    val logger = pinger.logger
                    val resolved = Strings.get(StringKeys.pingStarted)
                    val type: KClass<*> = String::class
                    val text = when (type) {
                        String::class -> resolved.text
                        CharSequence::class -> resolved.chars() as String
                        else -> error("Type ${String::class} not supported")
                    }
                    logger.info(text)
                    session.future = Scheduler.schedule(0L, PingLoop(pinger, session, 0))
                }
                val keepAliveEnabled = keepAlive.enabled()
                val current = keepAlive.job
                if (!keepAliveEnabled) {
                    if (current != null) {
                        Scheduler.cancel(current.future)
                        keepAlive.job = null
                    }
                } else {
                    // Any existing keep-alive job is cancelled before it is replaced, so two jobs
                    // never run side by side.
                    if (current != null) {
                        Scheduler.cancel(current.future)
                        keepAlive.job = null
                    }
                    val job = KeepAliveJob(applicationContext.applicationContext)
                    keepAlive.job = job
                    val settings = keepAlive.settings
                    val mmkv = settings.mmkv
                    val key = settings.key
                    // A stored value above zero defers the runner by 1000 ms. Otherwise the job
                    // starts at once.
                    if (mmkv.getInt(key, settings.defaultValue) > 0) {
                        job.future = Scheduler.schedule(1000L, KeepAliveRunner(3, keepAlive, job))
                    } else {
                        keepAlive.start(job)
                    }
                }
                watcher.active = true
                Unit
            }
        }
    }
}
