package unnamed;

import java.util.HashSet;
import java.util.List;

/**
 * A link of a work chain: the work items {@link #ids} of one worker class, queued after the work
 * of its {@link #parents}; {@link #name} is the chain's unique name, or null.
 */
public final class WorkContinuation {
    public final WorkRuntime runtime;
    /**
     * Null for a chain without a unique name; Threads.removeUnfinished then deletes nothing.
     */
    public final String name;
    public final String workerClassName;
    public final List<String> ids;
    public final List<WorkContinuation> parents;

    public WorkContinuation(WorkRuntime runtime, String name, String workerClassName, List<String> ids,
            List<WorkContinuation> parents) {
        this.runtime = runtime;
        this.name = name;
        this.workerClassName = workerClassName;
        this.ids = ids;
        this.parents = parents;
    }

    /** The ids of the work the continuation waits for: those of its parents. */
    public static HashSet<String> collectIds(WorkContinuation continuation) {
        // A set, so an id shared by parents appears once; no parents gives an empty set.
        HashSet<String> ids = new HashSet<>();
        // Only direct parents; their own parents are not walked.
        for (WorkContinuation parent : continuation.parents) {
            ids.addAll(parent.ids);
        }
        return ids;
    }
}
