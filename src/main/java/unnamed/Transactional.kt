package unnamed

/** Runs blocks inside database transactions. */
interface Transactional {
    /**
     * The block gets a RunnerScope to work inside a transaction of the given type.
     */
    suspend fun runInTransaction(type: TransactionType, block: suspend (RunnerScope) -> Any?): Any?

    /** Whether a transaction is open on this thread. */
    suspend fun inTransaction(): Any?
}
