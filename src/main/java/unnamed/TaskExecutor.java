package unnamed;

import java.util.concurrent.Executor;

/** Runs the work manager's steps, such as waking the schedulers. */
public interface TaskExecutor extends Executor {
}
