package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * The app's background executors: one pool for tasks and one scheduler for delayed and repeating
 * work. The other executor names ([Background], [BackgroundTasks], [Scheduler], [ExecutorHolder],
 * [runAsync], [runDelayed], [backgroundExecutor]) point here.
 */
object Dispatcher {
    @JvmField
    val executor: ExecutorService = Executors.newCachedThreadPool(daemonThreads("Dispatcher"))

    /** Runs [runAsync]'s tasks one at a time, in the order they were handed in. */
    @JvmField
    val ordered: ExecutorService = Executors.newSingleThreadExecutor(daemonThreads("Async"))

    @JvmField
    val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(2, daemonThreads("Scheduler"))

    @JvmStatic
    fun execute(task: Runnable) = executor.execute(task)

    /**
     * The task's result is dropped. A thrown exception never reaches the caller.
     */
    fun run(task: () -> Any?) = executor.execute { task() }

    fun dispatch(task: () -> Any?) = run(task)

    fun submit(task: Runnable): Future<*> = executor.submit(task)

    fun schedule(delayMs: Long, task: Runnable): Future<*> = scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS)

    fun cancel(future: Future<*>?) {
        // true interrupts a task that is running. A null future is ignored.
        future?.cancel(true)
    }

    /**
     * Daemon threads do not keep the process alive. Every thread from one factory has the same
     * name.
     */
    private fun daemonThreads(name: String) = ThreadFactory { task -> Thread(task, name).apply { isDaemon = true } }
}

typealias Background = Dispatcher
typealias BackgroundTasks = Dispatcher
typealias Scheduler = Dispatcher

val backgroundExecutor: ExecutorService get() = Dispatcher.executor

fun runAsync(task: () -> Any?) = Dispatcher.ordered.execute { task() }

fun runDelayed(delayMs: Long, task: () -> Any?): Future<*> = Dispatcher.schedule(delayMs) { task() }

/** Starts a daemon thread named [name] that runs [task]. */
fun startThread(name: String, task: () -> Any?, mask: Int): Thread = Threads.start(true, name, task, mask)
