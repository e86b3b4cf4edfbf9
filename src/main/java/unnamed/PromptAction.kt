package unnamed

import android.view.View

/** A click on a button of [fragment]'s dialog; kind 2, the "not now" button, closes the dialog. */
class PromptAction(val kind: Int, val fragment: PromptFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // This only closes the dialog. Nothing is recorded, so the prompt shows again on the
            // next event.
            2 -> fragment.dialog.dismiss()
            else -> Errors.unsupported("PromptAction kind $kind not supported")
        }
    }
}
