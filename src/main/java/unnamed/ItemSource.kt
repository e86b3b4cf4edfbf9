package unnamed

import android.view.View
import android.view.ViewGroup

/** The item views of a list on the screen, by index. */
class ItemSource(val group: ViewGroup) {
    /**
     * INVISIBLE and GONE both count as hidden; an index with no child throws.
     */
    fun isHidden(index: Int): Boolean = group.getChildAt(index).visibility != View.VISIBLE

    fun itemAt(index: Int): View = group.getChildAt(index)
}
