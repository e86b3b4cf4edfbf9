/*
 * Hands one queued work item per job to Dispatcher.execute. When the item ends, it writes
 * SUCCEEDED or FAILED into that item's workspec row and finishes the job. onStartJob returns true,
 * so the job stays open until then.
 */
package unnamed

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ContentValues
import android.content.Context

/** Runs a queued work item when its job is due and records in the work database how it ended. */
class WorkJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val id = params.extras.getString(EXTRA_ID)
        val worker = params.extras.getString(EXTRA_WORKER)
        Dispatcher.execute {
            val result = try {
                // The worker is built through its Context constructor. A missing or unknown class
                // name, or no such constructor, throws and is recorded as FAILED.
                PayloadTask(7, Class.forName(worker).getConstructor(Context::class.java).newInstance(this)).run()
            } catch (e: Exception) {
                FailedResult(e)
            }
            val row = ContentValues()
            row.put("state", if (result is FailedResult) FAILED else SUCCEEDED)
            WorkManager.getInstance(this).runtime.database.sqlite.update("workspec", row, "id = ?", arrayOf(id))
            // False means the job is not rescheduled, whatever the outcome.
            jobFinished(params, false)
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true

    companion object {
        const val EXTRA_ID = "work_id"
        const val EXTRA_WORKER = "worker_class"
        private const val SUCCEEDED = 2
        private const val FAILED = 3
    }
}
