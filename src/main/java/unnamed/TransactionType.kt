package unnamed

/** SQLite transaction types, in the order TransactionRunner switches on. */
enum class TransactionType {
    /**
     * Order matters: TransactionRunner switches on it, so reordering changes the branch taken.
     */
    DEFERRED,
    IMMEDIATE,
    EXCLUSIVE,
}
