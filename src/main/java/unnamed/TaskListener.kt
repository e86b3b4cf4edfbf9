/*
 * Logs the exception message of a failed Play services task through Errors.log; successful tasks
 * and kind are ignored.
 */
package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task as PendingTask

/** Logs a messaging task that failed. */
class TaskListener(val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: PendingTask<Any?>) {
        task.exception?.let { Errors.log("Messaging task failed: ${it.message}") }
    }
}
