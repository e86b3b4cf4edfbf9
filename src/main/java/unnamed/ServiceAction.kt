/*
 * Runs one step of the VPN controller's lifecycle, selected by kind. Kinds 0 and 1 wait for the
 * controller to become runnable, clear their pending marker or loop-thread registration and then
 * start the core, dispatching different follow-ups on success or failure. Kind 2 is the condition
 * handed to that wait in kind 0. The other kinds stop the core loop, kill the tracked process,
 * build a change-tracking supplier or return the SSH service.
 */
package unnamed

import kotlin.reflect.KClass

class ServiceAction(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val state = XrayVpnController.state
            val controller = XrayVpnController
            // Whether the wait succeeds or not, pendingAction is cleared. enabled is reset only
            // when startCore fails.
            if (!XrayVpnController.waitUntilRunning(ServiceAction(2))) {
                synchronized(state) { state.pendingAction = null }
            } else {
                synchronized(state) { state.pendingAction = null }
                if (controller.startCore()) {
                    Dispatcher.run(ServiceAction(3))
                } else {
                    synchronized(state) { state.enabled = false }
                }
            }
            Unit
        }
        1 -> {
            val thread = Thread.currentThread()
            val controller = XrayVpnController
            if (!XrayVpnController.waitUntilRunning(PayloadTask(10, thread))) {
                // loopThread is cleared only if it still points to this thread, so a newer loop
                // thread's registration survives.
                if (XrayVpnController.loopThread === thread) XrayVpnController.loopThread = null
            } else {
                if (XrayVpnController.loopThread === thread) XrayVpnController.loopThread = null
                if (controller.startCore())
                    Dispatcher.run(Command(26))
                else
                    Dispatcher.run(Command(27))
            }
            Unit
        }
        2 -> {
            val state = XrayVpnController.state
            // All three conditions must hold: a service exists, a config exists and enabled is
            // true. enabled is read under the state lock.
            XrayVpnController.vpnService != null &&
                    state.currentConfig() != null &&
                    synchronized(state) { state.enabled }
        }
        3 -> {
            XrayVpnController.vpnService?.startVpn()
            Unit
        }
        4 -> {
            val failure = runCatching { XrayVpnController.core.stopLoop() }.exceptionOrNull()
            // The stop failure is shown only when a service exists to display it. Otherwise it is
            // dropped.
            if (failure != null) {
                val service = XrayVpnController.vpnService
                if (service != null) {
                    val resolved = Strings.format(StringKeys.errorWithMessage, failure.message)
                    val type: KClass<*> = String::class
                    val text = when (type) {
                        String::class -> resolved.text
                        CharSequence::class -> resolved.chars() as String
                        else -> error("Type ${String::class} not supported")
                    }
                    service.showMessage(text)
                }
            }
            Unit
        }
        5 -> {
            val running = ProcessManager.current
            // The process is destroyed before its thread is interrupted. current is cleared even
            // when nothing was running.
            if (running != null) running.process.destroy()
            if (running != null) running.thread.interrupt()
            ProcessManager.current = null
            Unit
        }
        // Kind 7 falls through to the else branch, so the supplier wraps a read of the SSH
        // service.
        6 -> ChangedValueSupplier(ServiceAction(7), Hashing.standard, Errors())
        else -> SshVpnController.service
    }
}
