package unnamed

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier

/**
 * Analytics measurement flags (stand-in) by name: a flag starts at the default it is first asked
 * with, and a value set on it replaces that. [list] names the flags in the order they were made;
 * [config] supplies the store. The index arguments number the flags in the vendor's table and
 * select nothing here.
 */
class MeasurementFlagStore {
    private val flags = ConcurrentHashMap<String, AtomicReference<Any>>()

    fun stringFlag(index: Int, name: String, default: String): AtomicReference<Any> = flag(name, default)

    fun longFlag(default: Long, name: String, index: Int): AtomicReference<Any> = flag(name, default)

    /**
     * computeIfAbsent runs the block once per name, so list gets each name once, in creation
     * order. A later default for the same name is ignored.
     */
    private fun flag(name: String, default: Any): AtomicReference<Any> = flags.computeIfAbsent(name) {
        list.add(name)
        AtomicReference(default)
    }

    companion object {
        @JvmField
        val list: MutableList<String> = CopyOnWriteArrayList()

        @JvmField
        val instance = MeasurementFlagStore()

        /**
         * Every call returns the same shared instance.
         */
        @JvmField
        val config: Supplier<MeasurementFlagStore> = Supplier { instance }
    }
}

typealias MeasurementDefaults = MeasurementFlagStore
typealias MeasurementConfigHolder = MeasurementFlagStore
