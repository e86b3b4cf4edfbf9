package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Analytics text flags (stand-in): two String values, empty until set. */
class TextFlags {
    companion object {
        /**
         * JvmField makes these plain static fields for Java callers; update them through the
         * reference.
         */
        @JvmField
        val primaryValue = AtomicReference<Any>("")

        @JvmField
        val secondaryValue = AtomicReference<Any>("")
    }
}
