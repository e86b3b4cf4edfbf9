package unnamed

import android.content.Context
import java.util.concurrent.Future

/** One run of the pinger: the context its results are sent from and its scheduled [future]. */
class PingSession(val context: Context) {
    /**
     * Volatile, so a thread that reads it sees the round the loop last scheduled.
     */
    @Volatile
    var future: Future<*>? = null
}
