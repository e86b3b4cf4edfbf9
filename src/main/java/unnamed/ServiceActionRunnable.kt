/*
 * Runs one command-handler action chosen by an integer kind, as a plain function that can be run
 * directly, delayed or handed to runAsync. Kinds 0 and 10 broadcast stop and restart requests, 3
 * and 9 reconnect the host, and 1 fetches the Firebase messaging token and passes it to the host.
 * Kinds 4 to 8 each refresh one host data source with true, send the matching update broadcast and
 * show a toast. Kind 2 chains a stop broadcast to a delayed kind 3, and any other kind runs kind 2
 * through runAsync.
 */
package unnamed

import com.google.firebase.messaging.FirebaseMessaging

import java.util.concurrent.ExecutorService
import kotlin.reflect.KClass

/** Runs one of the command handler's actions, chosen by [kind]. */
class ServiceActionRunnable(val host: PushCommandHandler, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val context = host.context
                VpnBroadcast.StopRequested.send(context)
            }

            1 -> {
                // The task's result is cast to String, so a null or non-String token throws here
                // and sendToken is not called.
                val token = awaitTask(FirebaseMessaging.getInstance().token) as String
                host.sendToken(token)
            }

            2 -> {
                val context = host.context
                VpnBroadcast.StopRequested.send(context)
                // The reconnect is not run inline but posted as a new kind 3 runnable after 3000
                // ms, so the stop broadcast goes out first and the host reconnects three seconds
                // later.
                runDelayed(3000L, ServiceActionRunnable(host, 3))
            }

            3 -> {
                host.reconnect()
            }

            4 -> {
                // The endpoints are refreshed before the broadcast and the toast, so both come
                // after the refresh call returns.
                host.endpoints.refresh(true)
                val broadcast = VpnBroadcast.EndpointUpdated
                val context = host.context
                broadcast.send(context, "")
                val resolved = TextResolver.resolve(Strings.updatedMessage)
                // The type is fixed to CharSequence, so the String branch is skipped, the support
                // check passes, and the text comes from asCharSequence().
                val type: KClass<*> = CharSequence::class
                val text: CharSequence
                if (type == String::class) {
                    text = resolved.value
                } else {
                    if (type != CharSequence::class) {
                        error("Type ${CharSequence::class} not supported")
                    }
                    text = resolved.asCharSequence()
                }
                showToast(context, text)
            }

            5 -> {
                // Kinds 5 and 6 differ only in the source they refresh, serverConfigs here and
                // configs below; both send ConfigUpdated and show the same updated message.
                host.serverConfigs.refresh(true)
                val broadcast = VpnBroadcast.ConfigUpdated
                val context = host.context
                broadcast.send(context, "")
                val resolved = TextResolver.resolve(Strings.updatedMessage)
                val type: KClass<*> = CharSequence::class
                val text: CharSequence
                if (type == String::class) {
                    text = resolved.value
                } else {
                    if (type != CharSequence::class) {
                        error("Type ${CharSequence::class} not supported")
                    }
                    text = resolved.asCharSequence()
                }
                showToast(context, text)
            }

            6 -> {
                host.configs.refresh(true)
                val broadcast = VpnBroadcast.ConfigUpdated
                val context = host.context
                broadcast.send(context, "")
                val resolved = TextResolver.resolve(Strings.updatedMessage)
                val type: KClass<*> = CharSequence::class
                val text: CharSequence
                if (type == String::class) {
                    text = resolved.value
                } else {
                    if (type != CharSequence::class) {
                        error("Type ${CharSequence::class} not supported")
                    }
                    text = resolved.asCharSequence()
                }
                showToast(context, text)
            }

            7 -> {
                // The app config uses its own broadcast and its own message text, unlike the
                // shared updated message of kinds 4 to 6.
                host.appConfig.refresh(true)
                val broadcast = VpnBroadcast.AppConfigUpdated
                val context = host.context
                broadcast.send(context, "")
                val resolved = TextResolver.resolve(Strings.appConfigUpdatedMessage)
                val type: KClass<*> = CharSequence::class
                val text: CharSequence
                if (type == String::class) {
                    text = resolved.value
                } else {
                    if (type != CharSequence::class) {
                        error("Type ${CharSequence::class} not supported")
                    }
                    text = resolved.asCharSequence()
                }
                showToast(context, text)
            }

            8 -> {
                // Same sequence as kind 7, for the app texts with the AppTextUpdated broadcast and
                // their own message.
                host.appTexts.refresh(true)
                val broadcast = VpnBroadcast.AppTextUpdated
                val context = host.context
                broadcast.send(context, "")
                val resolved = TextResolver.resolve(Strings.appTextUpdatedMessage)
                val type: KClass<*> = CharSequence::class
                val text: CharSequence
                if (type == String::class) {
                    text = resolved.value
                } else {
                    if (type != CharSequence::class) {
                        error("Type ${CharSequence::class} not supported")
                    }
                    text = resolved.asCharSequence()
                }
                showToast(context, text)
            }

            9 -> {
                // Kind 9 does the same as kind 3: it reconnects at once, with no stop broadcast
                // and no delay.
                host.reconnect()
            }

            10 -> {
                VpnBroadcast.RestartRequested.send(host.context)
            }

            else -> {
                val executor: ExecutorService = backgroundExecutor
                // Unknown kinds are not rejected: they fall back to the stop-then-reconnect
                // sequence of kind 2, handed to runAsync rather than run inline.
                runAsync(ServiceActionRunnable(host, 2))
            }
        }
    }
}
