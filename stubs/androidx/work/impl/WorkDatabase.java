// Stands in for androidx.work.impl.WorkDatabase (androidx.work is not served here): the work
// table in a real SQLite database.
package androidx.work.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The database of queued work: one row per work item in table workspec. */
public class WorkDatabase {
    /** The open database; callers run their statements on it. */
    public final SQLiteDatabase sqlite;
    private final WorkSpecDao dao = new WorkSpecDao(this);

    public WorkDatabase(Context context, String name) {
        sqlite = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        sqlite.execSQL("CREATE TABLE IF NOT EXISTS workspec (id TEXT PRIMARY KEY, name TEXT,"
                + " worker_class_name TEXT NOT NULL, state INTEGER NOT NULL,"
                + " schedule_requested_at INTEGER NOT NULL DEFAULT -1)");
    }

    public void beginTransaction() {
        sqlite.beginTransaction();
    }

    public void setTransactionSuccessful() {
        sqlite.setTransactionSuccessful();
    }

    public void endTransaction() {
        sqlite.endTransaction();
    }

    public WorkSpecDao workSpecDao() {
        return dao;
    }

    /** The access object of table workspec; its statements run on {@link #database}. */
    public static final class WorkSpecDao {
        /**
         * This DAO has no query methods, unlike androidx.work's WorkSpecDao, so callers run SQL
         * here.
         */
        public final WorkDatabase database;

        WorkSpecDao(WorkDatabase database) {
            this.database = database;
        }
    }
}
