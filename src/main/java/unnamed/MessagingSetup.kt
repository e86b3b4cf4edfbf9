package unnamed

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Executor

/** Applies the messaging settings once they have changed. */
object MessagingSetup {
    /** With auto-init on, makes sure the app has a messaging token, fetching it on [executor]. */
    fun apply(@Suppress("UNUSED_PARAMETER") context: Context, executor: Executor, autoInit: Boolean) {
        // Reading token only starts the fetch. With auto-init off, nothing is scheduled.
        if (autoInit) executor.execute { FirebaseMessaging.getInstance().token }
    }
}
