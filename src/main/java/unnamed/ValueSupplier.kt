package unnamed

/** Supplies one value. */
fun interface ValueSupplier {
    /**
     * Must not return null: the Kotlin type Any excludes it.
     */
    fun supply(): Any
}
