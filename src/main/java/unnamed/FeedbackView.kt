package unnamed

/**
 * Shows the screen's feedback: [show] hands a message to [dispatch], which posts it to [source] on
 * the main thread; each posted message is toasted by its kind unless the settings turn toasts off.
 */
class FeedbackView(
    val source: ObservableValue<FeedbackMessage>,
    val settings: () -> SettingsSnapshot,
    val dispatch: (FeedbackMessage) -> Unit,
    val toastSuccess: (String) -> Unit,
    val toastError: (String) -> Unit,
) {
    fun start() {
        source.observe { message ->
            if (message != null && settings()[SettingKeys.feedbackToasts] != "false") {
                if (message.kind == FeedbackKind.Success) toastSuccess(message.text) else toastError(message.text)
            }
        }
    }

    fun show(message: FeedbackMessage) {
        // No toast here; it comes when the posted message reaches the observer set up in start.
        dispatch(message)
    }
}
