package unnamed;

/** A thread that runs one worker's task. */
public final class WorkerThread extends Thread {
    public WorkerThread(Runnable task) {
        // Every worker thread gets this same name, so names do not tell them apart.
        super(task, "WorkerThread");
    }
}
