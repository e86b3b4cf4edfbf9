/*
 * DialogSetup is a callback on a prompt fragment whose kind selects between two jobs: filling the
 * dialog with a title, message, button text and button action, or showing the dialog once for a
 * one-time event. extractByType resolves each text to the String or CharSequence the dialog needs.
 */
package unnamed

/** Resolves a text as a [String] or [CharSequence], the only types supported. */
internal inline fun <reified T> Text.extractByType(): T? {
    // T is reified so its class can be compared at runtime. Any other type is reported as
    // unsupported and gives null.
    val type = T::class
    return if (type == String::class) {
        string as T
    } else if (type == CharSequence::class) {
        charSequence() as T
    } else {
        Failures.unsupported("Type $type not supported")
        null
    }
}

class DialogSetup(@JvmField val fragment: PromptFragment, @JvmField val kind: Int) : Callback {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            arg as SetupEvent
            val dialogForTitle = fragment.dialog
            // If any text fails to resolve, the method returns null early and leaves the dialog
            // partly set up.
            val title = Texts.get(TextKeys.promptTitle).extractByType<CharSequence>() ?: return null
            dialogForTitle.setTitle(title)
            val dialogForMessage = fragment.dialog
            val message = Texts.get(TextKeys.promptMessage).extractByType<CharSequence>() ?: return null
            dialogForMessage.setMessageText(message)
            val dialogForButton = fragment.dialog
            val negativeButton = Texts.get(TextKeys.promptButton).extractByType<CharSequence>() ?: return null
            dialogForButton.setButtonText(negativeButton)
            val dialogForAction = fragment.dialog
            dialogForAction.setButtonAction(PromptAction(2, fragment))
            Unit
        }

        else -> {
            arg as OneTimeEvent
            // The handled flag makes the dialog show at most once per event, even if the same
            // event is delivered again.
            if (!arg.handled)
            {
                arg.handled = true
                arg.content as Unit
                val dialog = fragment.dialog
                dialog.show()
            }
            Unit
        }
    }
}
