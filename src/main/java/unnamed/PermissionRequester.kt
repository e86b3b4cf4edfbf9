package unnamed

import android.app.Fragment

/** Asks the system for a runtime permission on behalf of [fragment]. */
class PermissionRequester(private val fragment: Fragment) {
    fun launch(permission: String) {
        fragment.requestPermissions(arrayOf(permission), REQUEST_CODE)
    }

    companion object {
        /**
         * PermissionFragment matches results against this code to close its dialog.
         */
        const val REQUEST_CODE = 1
    }
}
