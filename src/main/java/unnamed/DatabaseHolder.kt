package unnamed

import android.database.sqlite.SQLiteStatement

/** Holds a database connection and lends out prepared statements. */
interface DatabaseHolder {
    /** Prepares [sql], runs [block] with it and closes it afterwards. */
    suspend fun useDatabase(sql: String, block: (SQLiteStatement) -> Any?): Any?

    fun getContext(): ConnectionHandle
}
