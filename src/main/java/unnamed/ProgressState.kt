package unnamed

/** The update check's progress: the number of its steps still running, 0 when none is. */
class ProgressState {
    /**
     * Volatile, so readers on any thread see the latest count. 0 means idle.
     */
    @Volatile
    var value = 0
}
