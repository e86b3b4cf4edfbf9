package unnamed

/** Data the app keeps loaded: [value] is loaded by [load] on first use and again on a forced refresh. */
class Repository<T>(private val load: () -> T) {
    /**
     * Volatile, so a value loaded on one thread is seen by the others.
     */
    @Volatile
    var value: T? = null
        private set

    fun refresh(force: Boolean): T? {
        // A load that returns null leaves value null, so the next call loads again. There is no
        // lock around the load.
        if (force || value == null) value = load()
        return value
    }
}

typealias EndpointRepository = Repository<*>
typealias ServerConfigRepository = Repository<*>
typealias ConfigRepository = Repository<*>
typealias AppConfigRepository = Repository<*>
typealias AppTextRepository = Repository<*>
