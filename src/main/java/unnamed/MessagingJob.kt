/*
 * Whoever waits on source's task sees a null result once the token deletion succeeds.
 */
package unnamed

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging

/** Deletes [messaging]'s token and finishes [source] with the outcome. */
class MessagingJob(val messaging: FirebaseMessaging, val source: TaskCompletionSource<Any?>, val kind: Int) : Runnable {
    override fun run() {
        try {
            messaging.deleteToken()
            source.setResult(null)
        } catch (e: Exception) {
            // Any Exception completes the task with it, so a failed deletion still finishes the
            // task.
            source.setException(e)
        }
    }
}
