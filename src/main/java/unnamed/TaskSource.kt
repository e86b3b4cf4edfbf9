package unnamed

import com.google.android.gms.tasks.Task as PendingTask

/** Makes a [task] that the work handed this source finishes. */
class TaskSource {
    val task = PendingTask<Any?>()

    fun complete(value: Any?) = task.complete(value)

    fun fail(error: Exception) = task.fail(error)
}
