package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Toast

/** Messages for the user: a notice the user closes on an activity, a toast from any context. */
object UiMessages {
    fun showNotice(activity: Activity, text: CharSequence) {
        // A null listener makes OK just close the dialog; an activity is needed, not any context.
        AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showMessage(context: Context, text: CharSequence) {
        // Short toast; any context works.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
