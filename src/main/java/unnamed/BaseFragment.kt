package unnamed

import android.app.Fragment
import android.content.Context
import android.content.Intent

/** A fragment that its click handlers use to start intents and to reach its context. */
open class BaseFragment : Fragment() {
    fun launch(intent: Intent) {
        // Fragment.startActivity throws IllegalStateException while the fragment is not attached
        // to an activity.
        startActivity(intent)
    }

    /**
     * This is null while the fragment is detached.
     */
    fun context(): Context? = context
}
