package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

/** Hands queued work to the schedulers. */
public final class SchedulerUtils {
    /**
     * Marks the queued work that no scheduler has been given yet as requested now (one
     * transaction), then gives its ids to each scheduler through the executor.
     */
    public static void reschedule(TaskExecutor executor, WorkDatabase database, List<Callback> schedulers) {
        ArrayList<String> ids = new ArrayList<>();
        // The select and the stamping share one transaction, so a row stamped here no longer
        // matches -1 on a later call.
        database.beginTransaction();
        try {
            try (Cursor cursor = database.sqlite.rawQuery(
                    "SELECT id FROM workspec WHERE state = ? AND schedule_requested_at = ?",
                    new String[] {String.valueOf(ContinuationUtils.ENQUEUED), "-1"})) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            }
            ContentValues requested = new ContentValues();
            // Every row gets the same time; -1 marks work no scheduler has been given yet.
            requested.put("schedule_requested_at", System.currentTimeMillis());
            for (String id : ids) {
                database.sqlite.update("workspec", requested, "id = ?", new String[] {id});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Schedulers run only after the transaction has ended, and not at all when nothing was
        // found.
        if (ids.isEmpty()) {
            return;
        }
        for (Callback scheduler : schedulers) {
            // Every scheduler gets the same list, which is not changed after this point.
            executor.execute(() -> scheduler.invoke(ids));
        }
    }
}
