package unnamed

/** Runs blocks inside database transactions. */
interface Transactional {
    suspend fun runInTransaction(pm: TransactionType, hs: suspend (RunnerScope) -> Any?): Any?

    /** Whether a transaction is open on this thread. */
    suspend fun getDatabase(): Any?
}
