package unnamed

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread. */
class InlineExecutor(val kind: Int) : Executor {
    /**
     * No thread change: exceptions from the task reach whoever called execute.
     */
    override fun execute(task: Runnable) = task.run()
}
