package unnamed

/** Holds a database connection and lends out prepared statements. */
interface DatabaseHolder {
    /** Prepares [s], runs [tr] with it and closes it afterwards. */
    suspend fun useDatabase(s: String, tr: (Session) -> Any?): Any?

    fun getContext(): ConnectionHandle
}
