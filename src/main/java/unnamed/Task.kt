package unnamed

/**
 * A unit of work: the Java tasks implement [run], the Kotlin ones [execute]; either name, and
 * invoking it as a function, runs the same body.
 */
interface Task : () -> Any? {
    /**
     * The defaults call each other, so an implementation must override run or execute or a call
     * recurses until the stack overflows.
     */
    fun run(): Any? = execute()

    fun execute(): Any? = run()

    override fun invoke(): Any? = run()
}
