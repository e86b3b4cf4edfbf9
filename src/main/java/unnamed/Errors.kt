package unnamed

import android.util.Log

/** Raises and reports the app's errors; [Failures] names the same reports. */
class Errors {
    companion object {
        /** Throws IllegalArgumentException with [message]. */
        @JvmStatic
        fun fail(message: String): Nothing = throw IllegalArgumentException(message)

        /** Throws IllegalStateException with [message]. */
        @JvmStatic
        fun illegalState(message: String): Nothing = throw IllegalStateException(message)

        /** Reports [message] without throwing. */
        @JvmStatic
        fun log(message: String) {
            Log.w("Errors", message)
        }

        /** Reports an unexpected value without throwing. */
        @JvmStatic
        fun unexpected(message: String) = log(message)

        /** Reports an unsupported request without throwing. */
        @JvmStatic
        fun unsupported(message: String) = log(message)
    }
}

typealias Failures = Errors
