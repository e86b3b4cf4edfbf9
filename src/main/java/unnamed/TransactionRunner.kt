/*
 * Runs suspend blocks inside a SQLite transaction on the session store's database, choosing how to
 * begin from the TransactionType ordinal. execute begins the transaction and runs the block with a
 * RunnerScope bound to this runner. It marks success only after the block returns and always ends
 * the transaction in finally, so a block that throws rolls the transaction back. useDatabase
 * compiles a statement and closes it after the block.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

class TransactionRunner(val database: SessionStore) : Transactional, DatabaseHolder {
    override suspend fun runInTransaction(type: TransactionType, block: suspend (RunnerScope) -> Any?): Any? {
        return execute(type, block)
    }

    override suspend fun useDatabase(sql: String, block: (SQLiteStatement) -> Any?): Any? =
        database.compileStatement(sql).use { block(it) }

    override fun getContext(): ConnectionHandle = database

    override suspend fun inTransaction(): Any? = database.db.inTransaction()

    suspend fun execute(type: TransactionType, block: suspend (RunnerScope) -> Any?): Any? {
        val h: FrameworkSQLiteDatabase = database.db
        h.inTransaction()
        when (type.ordinal) {
            0 -> {
                // begin through the thread session when the reflective methods are available
                val sqlite = h.sqlite
                val beginTransaction = FrameworkSQLiteDatabase.beginTransactionMethod
                if (beginTransaction.value != null) {
                    val threadSession = FrameworkSQLiteDatabase.threadSessionMethod
                    if (threadSession.value != null) {
                        val begin = beginTransaction.value!!
                        val getSession = threadSession.value!!
                        val session = getSession.invoke(sqlite)
                        if (session != null) {
                            begin.invoke(session, 0, null, 0, null)
                        } else {
                            error("Required value was null.")
                        }
                    } else {
                        h.beginTransaction()
                    }
                } else {
                    h.beginTransaction()
                }
            }
            1 -> h.beginTransactionNonExclusive()
            2 -> h.beginTransaction()
            else -> throw NoWhenBranchMatchedException()
        }
        val result: Any?
        try {
            result = block(RunnerScope(1, this))
            // This is reached only when the block returns normally. A thrown block skips it, so
            // endTransaction rolls the transaction back.
            h.setTransactionSuccessful()
        } finally {
            h.endTransaction()
            h.inTransaction()
        }
        return result
    }
}
