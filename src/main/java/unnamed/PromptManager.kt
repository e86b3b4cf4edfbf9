package unnamed

import android.app.AlertDialog
import android.content.Context
import com.dtunnel.presentation.ui.MainActivity

/** Asks before the main screen opens a settings page: [confirm] runs the action on OK only. */
class PromptManager(val activity: MainActivity) {
    /**
     * The same object as activity, typed as a Context.
     */
    val context: Context get() = activity

    /** Shows the catalog text under [textKey] and runs [action] when the user confirms. */
    fun confirm(textKey: String, action: DialogAction) {
        // Cancel and back both close the dialog without running the action. Only the positive
        // button calls execute.
        AlertDialog.Builder(activity)
            .setMessage(Strings.get(textKey).text)
            .setPositiveButton(android.R.string.ok) { _, _ -> action.execute() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
