package unnamed

import android.net.ConnectivityManager

/** Tells whether a default network is up; the kind (27) is the caller's tag. [CapturingLambda] is the same check. */
class NetworkCheck(val kind: Int, val connectivityManager: ConnectivityManager?) : () -> Boolean {
    /**
     * A null manager counts as no network rather than an error.
     */
    override fun invoke(): Boolean = connectivityManager?.activeNetwork != null
}

typealias CapturingLambda = NetworkCheck
