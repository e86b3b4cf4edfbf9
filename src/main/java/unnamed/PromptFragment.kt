package unnamed

import android.app.Fragment
import android.os.Bundle
import com.dtunnel.presentation.ui.MainActivity

/**
 * Shows the "permission needed" prompt each time the screen's [ActionViewModel] posts an event;
 * confirming dispatches [ConfirmAction], "not now" only closes it. [HostFragment] is the same
 * fragment.
 */
class PromptFragment : Fragment() {
    /**
     * Resolved on first use inside onCreate, once activity is set. Any activity other than
     * MainActivity makes the cast throw.
     */
    val viewModelLazy: Lazy<ActionViewModel> = lazy { (activity as MainActivity).actionViewModel }
    /**
     * Assigned in onCreate. Reading it before then throws.
     */
    lateinit var dialog: PermissionDialog
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = PermissionDialog(activity)
        dialog.confirmButton.setOnClickListener(ClickHandler(2, this, dialog))
        // Kind 0 runs once with SetupEvent. Kind 1 then runs for every event the view model posts.
        DialogSetup(this, 0).invoke(SetupEvent)
        val show = DialogSetup(this, 1)
        viewModelLazy.value.events.observe { show(it) }
    }
}

typealias HostFragment = PromptFragment
