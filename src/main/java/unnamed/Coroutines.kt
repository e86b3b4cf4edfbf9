package unnamed

import androidx.work.impl.WorkDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Starts coroutines and runs database blocks for the rest of the code, on kotlinx.coroutines. */
object Coroutines {
    /** Launches [block] in [scope]; null [context] and [start] mean the defaults, [mask] is unused. */
    fun launchDefault(
        scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int,
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    /**
     * Runs [block] on [database] on the calling thread and returns its result, inside one
     * transaction when [inTransaction]; [readOnly] is the caller's flag and the stand-in database
     * has only one kind of connection.
     */
    @JvmStatic
    fun performBlocking(database: WorkDatabase, readOnly: Boolean, inTransaction: Boolean, block: (WorkDatabase) -> Any?): Any? {
        // Without a transaction, block runs directly and each write stands on its own.
        if (!inTransaction) return block(database)
        database.beginTransaction()
        try {
            // Marked successful only if block returns. A throw rolls back in endTransaction.
            return block(database).also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    }
}
