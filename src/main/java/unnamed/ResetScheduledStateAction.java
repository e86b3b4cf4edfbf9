package unnamed;

import android.content.ContentValues;

import androidx.work.impl.WorkDatabase;

import kotlin.jvm.functions.Function1;

/**
 * Cancels the scheduling of all unfinished work: clears its requested mark so the next reschedule
 * hands it to the schedulers again; returns the number of rows changed. {@link #kind} is the
 * caller's action number (7).
 */
public final class ResetScheduledStateAction implements Function1<WorkDatabase, Object> {
    public final int kind;

    public ResetScheduledStateAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(WorkDatabase database) {
        ContentValues cleared = new ContentValues();
        // -1 marks the work as not yet requested.
        cleared.put("schedule_requested_at", -1);
        // The three placeholders take ContinuationUtils.FINISHED, which must hold exactly three
        // states. update returns the number of rows changed.
        return database.sqlite.update("workspec", cleared, "state NOT IN (?, ?, ?)", ContinuationUtils.FINISHED);
    }
}
