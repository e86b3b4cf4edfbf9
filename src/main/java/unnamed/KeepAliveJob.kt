package unnamed

import android.content.Context
import java.util.concurrent.Future

/** One run of the keep-alive: its context and its scheduled [future]. */
class KeepAliveJob(val context: Context) {
    /**
     * Volatile so a value written on one thread is seen on others.
     */
    @Volatile
    var future: Future<*>? = null
}
