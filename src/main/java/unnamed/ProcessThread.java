package unnamed;

/** A daemon thread for process-wide work: it never keeps the process alive. */
public final class ProcessThread extends Thread {
    public ProcessThread(Runnable task) {
        super(task, "ProcessThread");
        // Must be set before start. As a daemon, this thread does not keep the JVM alive.
        setDaemon(true);
    }
}
