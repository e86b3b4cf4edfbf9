package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Analytics feature flag 23 (stand-in): [enabled] holds its Boolean value, false until set. */
class FeatureFlags23 {
    companion object {
        /**
         * Typed Any, so readers cast it; Boolean false until something sets it.
         */
        @JvmField
        val enabled = AtomicReference<Any>(false)
    }
}
