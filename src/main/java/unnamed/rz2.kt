package unnamed

/** One work item: its [id], the worker class that does it, its tags and [g], the initial delay in ms. */
class rz2(val id: String, val workerClassName: String, val tags: Set<String>) {
    var g = 0L
}
