package unnamed

import com.google.android.gms.tasks.TaskCompletionSource
import android.app.NotificationManager
import android.content.Context

/**
 * Lets Google Play services post this app's push notifications ([enabled]) or stops it, then
 * finishes [source]. Needs API 29.
 */
class ProxyToggleTask(val context: Context, val enabled: Boolean, val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            // setNotificationDelegate needs API 29, and null clears the delegate. Any failure,
            // including a missing service, goes to source rather than the thread.
            context.getSystemService(NotificationManager::class.java)!!.notificationDelegate =
                if (enabled) "com.google.android.gms" else null
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
