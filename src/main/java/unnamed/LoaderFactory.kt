package unnamed

/** Builds a loader from the loaders a [LoaderRegistry] holds. */
fun interface LoaderFactory {
    fun build(registry: LoaderRegistry): Loader
}
