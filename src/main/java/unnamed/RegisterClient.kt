package unnamed

import android.content.Context

/**
 * The UI's client of the VPN side: registering (DispatchTask 13) listens on the UI channel and
 * announces it, unregistering (14) stops listening, and what arrives goes to [dispatcher].
 */
class RegisterClient(val application: Context) {
    var subscription: IpcConnector.Subscription? = null
    val dispatcher = EventDispatcher()

    /** Asks the service to publish its state again. */
    fun sync() = IpcCommand.send(IpcCommand.GetState, application)

    /**
     * Every incoming message is posted unchanged to the dispatcher.
     */
    fun handleMessage(message: EventMessage, context: Context) = dispatcher.messages.post(message)
}
