package unnamed

import android.database.sqlite.SQLiteStatement

/** An open database that prepares statements for its users. */
class SessionStore(val db: FrameworkSQLiteDatabase) {
    /**
     * Each call compiles a new statement; the caller closes it when done.
     */
    fun compileStatement(sql: String): SQLiteStatement = db.sqlite.compileStatement(sql)
}

typealias ConnectionHandle = SessionStore
