package unnamed

/** Looks up a value for a loaded module at a version; null when there is none. */
fun interface ValueLookup {
    /**
     * Either argument may be null; a null result means no value.
     */
    fun lookup(loadedModuleName: String?, version: String?): String?
}
