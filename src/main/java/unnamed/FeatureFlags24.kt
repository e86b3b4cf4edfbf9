package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Analytics feature flag 24 (stand-in): [enabled] holds its Boolean value, false until set. */
class FeatureFlags24 {
    companion object {
        /**
         * Held as Any, so each reader casts; it starts as Boolean false.
         */
        @JvmField
        val enabled = AtomicReference<Any>(false)
    }
}
