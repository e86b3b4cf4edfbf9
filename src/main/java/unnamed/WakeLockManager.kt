package unnamed

import android.content.Context
import android.os.PowerManager

/** Holds the service's wake lock. */
class WakeLockManager(context: Context) {
    val powerManager: PowerManager = context.getSystemService(PowerManager::class.java)!!
    var wakeLock: PowerManager.WakeLock? = null

    /** Releases the lock if held and forgets it. */
    fun release() {
        // Releasing a lock that is not held throws, hence the isHeld check.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }
}
