package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** Queues work chains in the work database (table workspec, states as in androidx.work). */
public final class ContinuationUtils {
    public static final String TAG = "EnqueueRunnable";
    public static final int ENQUEUED = 0;
    public static final int BLOCKED = 4;
    /** The arguments of "state NOT IN (?, ?, ?)": succeeded, failed, cancelled. */
    public static final String[] FINISHED = {"2", "3", "5"};


    /**
     * Inserts the work of the continuation's parents, then its own, blocked while it has parents;
     * work already queued under an id is kept. Returns whether anything was inserted.
     */
    public static boolean enqueue(WorkContinuation continuation) {
        boolean inserted = false;
        for (WorkContinuation parent : continuation.parents) {
            // Parents are inserted first, so a child's row never precedes its prerequisites.
            inserted |= enqueue(parent);
        }
        SQLiteDatabase db = continuation.runtime.database.sqlite;
        for (String id : continuation.ids) {
            ContentValues row = new ContentValues();
            row.put("id", id);
            row.put("name", continuation.name);
            row.put("worker_class_name", continuation.workerClassName);
            // A child starts blocked, waiting on its parents. A root starts enqueued and can run
            // at once.
            row.put("state", continuation.parents.isEmpty() ? ENQUEUED : BLOCKED);
            // CONFLICT_IGNORE returns -1 for an existing id, so resubmitting keeps the queued row
            // and counts as not inserted.
            inserted |= db.insertWithOnConflict("workspec", null, row, SQLiteDatabase.CONFLICT_IGNORE) != -1;
        }
        Log.d(TAG, "Enqueued " + continuation.ids + ": " + inserted);
        return inserted;
    }
}
