package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** A value that observers follow: [post] stores it and hands it to each observer. */
class ObservableValue<T>(initial: T? = null) {
    @Volatile
    var value: T? = initial
        private set
    /**
     * A copy-on-write list lets observers be added while post iterates over them.
     */
    private val observers = CopyOnWriteArrayList<(T?) -> Unit>()

    /**
     * Observers run on the posting thread, in the order they were added.
     */
    fun post(newValue: T?) {
        value = newValue
        observers.forEach { it(newValue) }
    }

    fun observe(observer: (T?) -> Unit) {
        observers.add(observer)
    }
}
