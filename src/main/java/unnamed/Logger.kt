package unnamed

import android.util.Log

/** Writes a backend's log lines under [tag]; [log]'s message is a format when arguments are given. */
class Logger(val tag: String) {
    fun log(message: String, vararg args: Any?) {
        // Without args nothing is formatted, so a bare % in a plain message is logged as is.
        Log.i(tag, if (args.isEmpty()) message else String.format(message, *args))
    }

    fun info(message: String) = log(message)
}
