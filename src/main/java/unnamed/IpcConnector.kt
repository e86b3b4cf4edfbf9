package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/** Joins a component to the app's event broadcasts of one [IpcChannel]. */
object IpcConnector {
    /** Hands each [EventMessage] sent on [channel] and the receiving context to [handler] until cancelled. */
    fun listen(context: Context, channel: IpcChannel, handler: (Any?, Any?) -> Any?): Subscription {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Both channels share one action, so the channel extra picks out this listener's
                // broadcasts.
                if (intent.getStringExtra(TunnelEvent.EXTRA_CHANNEL) != channel.name) return
                // Intents that do not parse into a message are dropped.
                val message = TunnelEvent.fromIntent(intent) ?: return
                handler(message, context)
            }
        }
        val filter = IntentFilter(TunnelEvent.ACTION)
        // From Android 13 the export flag is accepted; not exported keeps other apps' broadcasts
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        return Subscription(context, receiver)
    }

    /** One registered listener; [cancel] unregisters it. */
    class Subscription(private val context: Context, private val receiver: BroadcastReceiver) {
        /**
         * unregisterReceiver throws for a receiver no longer registered, so cancel only once.
         */
        fun cancel() = context.unregisterReceiver(receiver)
    }
}
