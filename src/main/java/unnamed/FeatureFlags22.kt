package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Analytics feature flag 22 (stand-in): [enabled] holds its Boolean value, false until set. */
class FeatureFlags22 {
    companion object {
        /**
         * Typed Any, so readers must cast; the start value is Boolean false.
         */
        @JvmField
        val enabled = AtomicReference<Any>(false)
    }
}
