package unnamed

/**
 * One step of the update check, run in the background by kind: 23 checks the network and tells the
 * user when there is none, 6 reloads the current config, 9 reloads the catalog. Each step reports
 * its end to the main view model, even when it fails.
 */
class QueuedTask(val kind: Int, val target: Any, val callback: Function<*>) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            23 -> {
                val viewModel = target as NetworkViewModel
                try {
                    // Only a known false warns. A null state is treated as connected.
                    if (viewModel.networkMonitor.value == false) {
                        (callback as (FeedbackMessage) -> Any?)(FeedbackMessage(Strings.get(Strings.noNetwork).text, FeedbackKind.Error))
                    }
                } finally {
                    // Runs in finally, so the step count drops even when the callback throws.
                    viewModel.mainViewModel.completeAppUpdateSearchStep()
                }
            }
            else -> try {
                // The cast sits inside try, so the callback runs even for a wrong target.
                val viewModel = target as ConfigViewModel
                if (kind == 6) viewModel.reloadLocalConfig() else viewModel.reloadLocalCatalog()
            } finally {
                (callback as () -> Any?)()
            }
        }
    }
}
