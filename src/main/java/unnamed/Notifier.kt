package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Tells the user the service's messages as toasts and keeps each in the app log, through [log] when it has one. */
class Notifier(private val context: Context, private val log: LogWriter? = null) {
    fun post(format: String, vararg args: Any?) {
        // Without args the format is shown as is, so a stray percent sign cannot throw.
        val text = if (args.isEmpty()) format else String.format(format, *args)
        log?.log(text) ?: LogCollector().add(text)
        // Toasts are posted to the main looper, so post may be called from any thread.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
    }
}
