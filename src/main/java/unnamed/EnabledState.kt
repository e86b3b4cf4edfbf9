package unnamed

import android.view.View

/** Whether [view] can be used; the screen sets it from the item the user picked. */
class EnabledState(val view: View) {
    /**
     * It has no field of its own. Reads and writes go straight to the view.
     */
    var enabled: Boolean
        get() = view.isEnabled
        set(value) {
            view.isEnabled = value
        }
}
