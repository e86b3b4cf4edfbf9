package unnamed

import java.util.concurrent.ConcurrentHashMap

/** Loaders by the model class they take and the data class they give. */
class LoaderRegistry {
    private val loaders = ConcurrentHashMap<Pair<Class<*>, Class<*>>, Loader>()

    fun register(modelClass: Class<*>, dataClass: Class<*>, loader: Loader) {
        // A second loader for the same pair replaces the first.
        loaders[modelClass to dataClass] = loader
    }

    /**
     * An unregistered pair fails through Errors.fail instead of giving null.
     */
    fun build(modelClass: Class<*>, dataClass: Class<*>): Loader =
        loaders[modelClass to dataClass] ?: Errors.fail("No loader from ${modelClass.name} to ${dataClass.name}")
}
