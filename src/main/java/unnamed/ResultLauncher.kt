package unnamed

import android.app.Activity
import android.content.Intent

/** Starts an intent for a result, or asks for a permission, under [requestCode] of [activity]. */
class ResultLauncher(val activity: Activity, val requestCode: Int) {
    fun launch(input: Any) {
        // Any input that is not an Intent must be a permission name, or the cast throws
        // ClassCastException.
        if (input is Intent) {
            activity.startActivityForResult(input, requestCode)
        } else {
            activity.requestPermissions(arrayOf(input as String), requestCode)
        }
    }
}
