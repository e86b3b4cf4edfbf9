package unnamed

import android.content.Context

/**
 * What the app does when the VPN connects (DispatchTask 28): tells the screen through [events],
 * keeps the account in sync, plays the connected sound and finishes the screen when the settings
 * [soundEnabled] and [finishEnabled] say so.
 */
class ConnectionMonitor(
    val context: Context,
    val accountSync: AccountSync,
    val soundEnabled: Task,
    val finishEnabled: Task,
    val soundPlayer: SoundPlayer,
) {
    /**
     * Each monitor has its own events, so observers see only this instance's events.
     */
    val events = ObservableValue<Any>()

    companion object {
        /** Asks the service to publish its state again. */
        fun refresh(monitor: ConnectionMonitor) = IpcCommand.send(IpcCommand.GetState, monitor.context)
    }
}
