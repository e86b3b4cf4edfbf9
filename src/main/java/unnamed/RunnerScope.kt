package unnamed

/** What a transaction block receives: the [runner] whose transaction it runs in; [kind] is 1 there. */
class RunnerScope(val kind: Int, val runner: TransactionRunner)
