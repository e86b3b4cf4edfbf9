package unnamed

/** One work item: its [id], the worker class that does it, its tags and [initialDelay] in ms. */
class WorkSpec(val id: String, val workerClassName: String, val tags: Set<String>) {
    /**
     * In milliseconds; stays zero unless a caller sets it.
     */
    var initialDelay = 0L
}
