package unnamed

/** Loads the data a model points at. */
fun interface Loader {
    fun load(model: Any): Any?
}
