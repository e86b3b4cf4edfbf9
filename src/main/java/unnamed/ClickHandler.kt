/*
 * Handles clicks for several views with one listener class: action picks the behaviour, and meta
 * and tag carry the objects that behaviour casts them to. The cases select a config entry, open a
 * link, confirm a dialog, switch a field's input type and eye icon, or play a shrink animation
 * before passing a task on.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.tconnect.pro.R
import kotlin.reflect.KClass

class ClickHandler(val action: Int, val meta: Any?, val tag: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val tag = this.tag
        val meta = this.meta
        when (this.action) {
            0 -> {
                val viewModel = meta as ConfigViewModel?
                val item = tag as Messages
                // A null view model makes this case a no-op.
                viewModel?.select(item.key)
            }
            1 -> {
                val fragment: BaseFragment = meta as LinkFragment
                val url = tag as String
                try {
                    fragment.launch(Intent("android.intent.action.VIEW", Uri.parse(url.trim().toString())))
                } catch (e: Exception) {
                    // Opening the link failed, and a message is shown only while the fragment
                    // still has a context.
                    val context = fragment.context()
                    if (context != null) {
                        val entry = Localization.lookup(StringKeys.openLinkFailed)
                        val kind: KClass<*> = CharSequence::class
                        // kind is fixed to CharSequence, so the styled text branch is the one
                        // taken.
                        val text: CharSequence = when (kind) {
                            String::class -> entry.text
                            CharSequence::class -> entry.styledText()
                            else -> {
                                Errors.illegalState("Type ${CharSequence::class} not supported")
                                return
                            }
                        }
                        UiMessages.showMessage(context, text)
                    }
                }
            }
            2 -> {
                val host = meta as HostFragment
                val dialog = tag as ConfirmDialog
                host.viewModelLazy.value.dispatch(ConfirmAction)
                dialog.dismiss()
            }
            3 -> {
                val selection = meta as EditText
                val position = tag as ImageView
                // Any type other than 129, not only 145, switches to 129.
                selection.inputType = if (selection.inputType == 129) 145 else 129
                val current: CharSequence? = selection.text
                if (current != null) {
                    // Puts the cursor at the end of the text; the icon only changes when the text
                    // is non-null.
                    selection.setSelection(current.length)
                    position.setImageResource(if (selection.inputType == 129) R.drawable.ic_eye else R.drawable.ic_eye_slash)
                }
            }
            else -> {
                val target = meta as View
                val task = tag as Task
                // Shrinks the view to 90% over 100 ms, then hands the view and task to ViewAction.
                target.animate().scaleX(0.9F).scaleY(0.9F).setDuration(100L).withEndAction(ViewAction(23, target, task))
            }
        }
    }
}
