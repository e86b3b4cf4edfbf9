package unnamed;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import java.util.List;

/**
 * The work manager's parts: the app context, the work database, the executor, and the schedulers,
 * each called with the list of ids of the work handed to it.
 */
public final class WorkRuntime {
    public final Context context;
    public final WorkDatabase database;
    public final TaskExecutor executor;
    /**
     * Each scheduler is called with the ids of the work handed to it; the list is kept as passed,
     * not copied.
     */
    public final List<Callback> schedulers;

    public WorkRuntime(Context context, WorkDatabase database, TaskExecutor executor, List<Callback> schedulers) {
        this.context = context;
        this.database = database;
        this.executor = executor;
        this.schedulers = schedulers;
    }
}
