package unnamed

import com.google.android.gms.tasks.Task as PendingTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/** Blocks until [task] is done and returns its value, or throws its failure wrapped in ExecutionException. */
fun <T> awaitTask(task: PendingTask<T>): T {
    val done = CountDownLatch(1)
    task.addOnCompleteListener { done.countDown() }
    // This blocks the calling thread. Listeners added without an executor run on the main thread,
    // so calling this there never returns.
    done.await()
    task.exception?.let { throw ExecutionException(it) }
    return task.result
}
