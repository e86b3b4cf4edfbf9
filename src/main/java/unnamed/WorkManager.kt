package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.database.DatabaseUtils
import android.os.PersistableBundle
import androidx.work.impl.WorkDatabase

/**
 * The app's work manager: queues unique work in the work database and hands
 * new work to the system job scheduler, which runs it in [WorkJobService] after its delay.
 */
class WorkManager(val runtime: WorkRuntime) {
    private val requests = HashMap<String, WorkSpec>()

    /** Queues [request] under [name]; with KEEP, unfinished work already queued under [name] stays and [request] is dropped. */
    @Synchronized
    fun enqueueUniqueWork(name: String, policy: ExistingWorkPolicy, request: WorkSpec) {
        // Counts the items under name whose state is not finished; FINISHED fills the three
        // placeholders.
        val unfinished = DatabaseUtils.queryNumEntries(
            runtime.database.sqlite, "workspec", "name = ? AND state NOT IN (?, ?, ?)", arrayOf(name, *ContinuationUtils.FINISHED)
        )
        // Only KEEP consults the count; any other policy queues the request regardless.
        if (policy == ExistingWorkPolicy.KEEP && unfinished > 0) return
        // Held until schedule takes it by id, which removes it, so each request is scheduled once.
        requests[request.id] = request
        PayloadTask(5, WorkContinuation(runtime, name, request.workerClassName, listOf(request.id), emptyList())).run()
    }

    /** Schedules each newly queued work item as a job that waits for the item's initial delay. */
    private fun schedule(ids: List<*>) {
        val scheduler = runtime.context.getSystemService(JobScheduler::class.java)!!
        for (id in ids) {
            // An id absent from requests, already scheduled or never queued here, is skipped.
            val request = synchronized(this) { requests.remove(id) } ?: continue
            val extras = PersistableBundle()
            extras.putString(WorkJobService.EXTRA_ID, request.id)
            extras.putString(WorkJobService.EXTRA_WORKER, request.workerClassName)
            // The job id comes from the work id, so scheduling the same work id again replaces its
            // job.
            scheduler.schedule(
                JobInfo.Builder(request.id.hashCode(), ComponentName(runtime.context, WorkJobService::class.java))
                    .setMinimumLatency(request.initialDelay).setExtras(extras).build()
            )
        }
    }

    companion object {
        @Volatile
        private var instance: WorkManager? = null

        /** The work manager of [context]'s application, made on first use. */
        @JvmStatic
        fun getInstance(context: Context): WorkManager = synchronized(this) {
            val app = context.applicationContext
            // Reused only for the same application context; another one gets a new manager.
            instance?.takeIf { it.runtime.context === app } ?: run {
                // lateinit lets the scheduler callback refer to the manager it is built into.
                lateinit var manager: WorkManager
                val scheduler = object : Callback {
                    override fun invoke(ids: Any?): Any? = manager.schedule(ids as List<*>)
                }
                // Steps run on Dispatcher, and the only scheduler is this manager's schedule.
                manager = WorkManager(WorkRuntime(app, WorkDatabase(app, "work.db"), TaskExecutor { Dispatcher.execute(it) }, listOf(scheduler)))
                manager.also { instance = it }
            }
        }
    }
}
