package unnamed

import sun.misc.Unsafe

/** Reads and writes an object's reference fields by their offset, through sun.misc.Unsafe. */
object UnsafeAccess {
    /**
     * Read once, when the object is first used; if reflection is refused, that first use throws.
     */
    private val unsafe: Unsafe =
        Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe

    @JvmStatic
    fun getObject(offset: Long, target: Any): Any? = unsafe.getObject(target, offset)

    @JvmStatic
    fun putObject(offset: Long, target: Any, value: Any?) = unsafe.putObject(target, offset, value)
}
