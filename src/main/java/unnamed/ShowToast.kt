package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Shows [text] in a short toast, on the main thread whatever thread calls it. */
fun showToast(context: Context, text: CharSequence) {
    // Posted even from the main thread, so the toast shows after the caller returns.
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
}
