package unnamed

import android.view.View

/**
 * Runs at the end of a view animation: kind 23, the end of the click shrink, puts [view] back to
 * full size and runs [task].
 */
class ViewAction(val kind: Int, val view: View, val task: Task) : Runnable {
    override fun run() {
        when (kind) {
            23 -> {
                // Restores the scale the click shrink reduced, before task runs, so task sees the
                // view at full size.
                view.scaleX = 1F
                view.scaleY = 1F
                task.execute()
            }
            else -> Errors.unsupported("ViewAction kind $kind not supported")
        }
    }
}
