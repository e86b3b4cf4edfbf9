package unnamed

import com.google.android.gms.tasks.Task

/** Turns the value of a finished task into the next result. */
fun interface ResultContinuation {
    /**
     * Returns a Task, so the next step may itself run asynchronously.
     */
    fun then(task: Any?): Task<Any?>
}
