package unnamed

import android.database.sqlite.SQLiteStatement

/** An open database that prepares statements for its users. */
class SessionStore(val db: Handler) {
    fun getSession(sql: String): Session = db.sqlite.compileStatement(sql)
}

/** A prepared statement; closing it releases it. */
typealias Session = SQLiteStatement

typealias ConnectionHandle = SessionStore
