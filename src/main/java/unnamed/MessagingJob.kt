package unnamed

import com.google.firebase.messaging.FirebaseMessaging

/** Deletes [messaging]'s token and finishes [source] with the outcome. */
class MessagingJob(val messaging: FirebaseMessaging, val source: TaskSource, val kind: Int) : Runnable {
    override fun run() {
        try {
            messaging.deleteToken()
            source.complete(null)
        } catch (e: Exception) {
            source.fail(e)
        }
    }
}
