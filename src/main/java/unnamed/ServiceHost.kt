package unnamed

import java.util.concurrent.Executor

/** A VPN service as its helpers see it: it shows messages and runs work on [getExecutor]. */
interface ServiceHost {
    fun showMessage(format: String, vararg args: Any)

    /**
     * Hosts that do not override this share the one Dispatcher executor.
     */
    fun getExecutor(): Executor = Dispatcher.executor
}
