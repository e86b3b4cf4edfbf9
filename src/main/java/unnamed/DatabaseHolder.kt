package unnamed

/** Holds a database connection and lends out prepared statements. */
interface DatabaseHolder {
    /** Prepares [sql], runs [block] with it and closes it afterwards. */
    suspend fun useDatabase(sql: String, block: (Session) -> Any?): Any?

    fun getContext(): ConnectionHandle
}
