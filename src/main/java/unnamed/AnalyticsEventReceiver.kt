package unnamed

import android.os.Bundle

/** Receives analytics events as bundles. */
fun interface AnalyticsEventReceiver {
    /**
     * Being a fun interface, a lambda can stand in for a receiver.
     */
    fun onAnalyticsEvent(bundle: Bundle)
}
