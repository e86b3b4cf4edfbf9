package unnamed

import com.google.android.gms.tasks.Task

/** A result that completes later, or already has: the Play services task. */
typealias AsyncResult = Task<Any?>

/** Makes results that are already complete. */
object CompletedTasks {
    @JvmStatic
    fun of(value: Any?): AsyncResult = Task<Any?>().apply { complete(value) }
}
