package unnamed;

import android.os.Process;

/** Runs a task at background thread priority; {@link #kind} is the caller's number (0). */
public final class BackgroundPriorityRunnable implements Runnable {
    public final Runnable task;
    public final int kind;

    public BackgroundPriorityRunnable(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The calling thread's priority is not restored afterwards, so a pooled thread stays at
        // background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
