package unnamed

import java.util.concurrent.ThreadFactory

/** Makes daemon threads named [label]. */
open class LabeledThreadFactory(val label: String) : ThreadFactory {
    /**
     * Daemon threads do not keep the process alive; every thread gets the same name.
     */
    override fun newThread(task: Runnable) = Thread(task, label).apply { isDaemon = true }
}
