package unnamed

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task as PendingTask
import com.google.firebase.messaging.FirebaseMessaging

/** Records in [messaging]'s preferences that its notifications go through Play services once that succeeded. */
class MessagingCallback(val messaging: FirebaseMessaging, val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: PendingTask<Any?>) {
        // A failed task leaves the flag unset, so it is written only after success.
        if (task.exception != null) return
        // apply saves in the background without blocking the caller.
        messaging.context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit()
            .putBoolean("proxy_notification_initialized", true).apply()
    }
}
