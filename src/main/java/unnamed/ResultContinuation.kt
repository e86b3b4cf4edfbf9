package unnamed

/** Turns the value of a finished task into the next result. */
fun interface ResultContinuation {
    fun then(task: Any?): AsyncResult
}
