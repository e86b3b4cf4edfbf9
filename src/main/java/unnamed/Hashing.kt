package unnamed

import java.util.Objects

/** A hash over values; [standard] uses their own hashCode. */
fun interface Hashing {
    fun hash(value: Any?): Int

    companion object {
        /**
         * Objects.hashCode gives 0 for null, so standard accepts null values.
         */
        @JvmField
        val standard = Hashing { Objects.hashCode(it) }
    }
}
