package unnamed

/** The screen's second view model, behind its prompt: the [ActionViewModel]. */
typealias SecondaryViewModel = ActionViewModel
