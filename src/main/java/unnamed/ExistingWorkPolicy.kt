package unnamed

/** What queuing unique work does when unfinished work of that name exists: KEEP leaves it and drops the new one. */
enum class ExistingWorkPolicy { KEEP }
