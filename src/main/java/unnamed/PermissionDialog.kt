package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A dialog with a title, a message, a confirm button and a second button whose text and action
 * its owner sets. [ConfirmDialog] is the same dialog.
 */
class PermissionDialog(context: Context) : Dialog(context) {
    val message = TextView(context)
    /**
     * Labelled with the platform's OK text. There is no setter for its action, so owners set its
     * click listener directly.
     */
    val confirmButton = Button(context).apply { setText(android.R.string.ok) }
    val button = Button(context)

    /**
     * Views stack in the order added: message, confirm, then the second button. The title uses the
     * Dialog's own title, not this layout.
     */
    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(message)
        content.addView(confirmButton)
        content.addView(button)
        setContentView(content)
    }

    fun setMessageText(text: CharSequence) {
        message.text = text
    }

    fun setButtonText(text: CharSequence) {
        button.text = text
    }

    /**
     * Replaces any listener set earlier on the second button.
     */
    fun setButtonAction(action: View.OnClickListener) {
        button.setOnClickListener(action)
    }
}

typealias ConfirmDialog = PermissionDialog
