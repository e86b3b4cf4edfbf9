package unnamed

import android.content.Context
import android.content.Intent

/**
 * The events the app's components send each other as broadcasts inside the app. The ordinals are
 * fixed: the switches in [StateHandler] read them. [VpnBroadcast], [VpnEvent] and [IpcCommand] are
 * the same events.
 */
enum class TunnelEvent(val kind: MessageKind) {
    /**
     * Do not reorder or insert constants: StateHandler switches on these ordinals.
     */
    GetState(MessageKind.Command),
    Running(MessageKind.State),
    NotRunning(MessageKind.State),
    Starting(MessageKind.State),
    Auth(MessageKind.State),
    StopRequested(MessageKind.Command),
    AuthFailed(MessageKind.State),
    Connected(MessageKind.State),
    RestartRequested(MessageKind.Command),
    Stopping(MessageKind.State),
    Disconnected(MessageKind.State),
    PingResult(MessageKind.Event),
    NoNetwork(MessageKind.State),
    AirplaneModeToggle(MessageKind.Command),
    ClearQueue(MessageKind.Command),
    ActionsEnabled(MessageKind.Event),
    AirplaneModeRequest(MessageKind.Command),
    VoiceInteraction(MessageKind.Event),
    EndpointUpdated(MessageKind.Event),
    ConfigUpdated(MessageKind.Event),
    AppConfigUpdated(MessageKind.Event),
    AppTextUpdated(MessageKind.Event),
    RegisterClient(MessageKind.Command);

    /** Broadcasts this event with [value] to the app's own receivers listening on [channel]. */
    @JvmOverloads
    fun send(context: Context, value: String = "", channel: IpcChannel = IpcChannel.of(this)) {
        // setPackage keeps the broadcast inside the app; the event and the channel travel by name.
        context.sendBroadcast(
            Intent(ACTION).setPackage(context.packageName).putExtra(EXTRA_EVENT, name).putExtra(EXTRA_VALUE, value)
                .putExtra(EXTRA_CHANNEL, channel.name)
        )
    }

    companion object {
        /**
         * Receivers must filter on this exact action for fromIntent to see these intents.
         */
        const val ACTION = "com.tconnect.pro.TUNNEL_EVENT"
        const val EXTRA_EVENT = "event"
        const val EXTRA_VALUE = "value"
        const val EXTRA_CHANNEL = "channel"

        /** Sends [event] as a request to the service side, whatever its kind. */
        fun send(event: TunnelEvent, context: Context) = event.send(context, "", IpcChannel.Service)

        /** The message an intent sent by [send] carries, or null for any other intent. */
        fun fromIntent(intent: Intent): EventMessage? {
            // An intent without the event extra was not sent by send.
            val name = intent.getStringExtra(EXTRA_EVENT) ?: return null
            // Matched by name, not ordinal; an unknown name gives null instead of throwing as
            // valueOf would.
            val event = entries.firstOrNull { it.name == name } ?: return null
            // A missing value reads as an empty string.
            return EventMessage(event, intent.getStringExtra(EXTRA_VALUE) ?: "")
        }
    }
}

/**
 * Aliases only: all three names mean this one enum, so any change applies to each.
 */
typealias VpnBroadcast = TunnelEvent
typealias VpnEvent = TunnelEvent
typealias IpcCommand = TunnelEvent
