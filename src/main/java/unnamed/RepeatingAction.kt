package unnamed

/** One run of [scheduler]'s repeating task. */
class RepeatingAction(val kind: Int, val scheduler: SyncScheduler) : Runnable {
    override fun run() = scheduler.task.run()
}
