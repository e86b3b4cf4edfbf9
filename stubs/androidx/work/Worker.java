// Stands in for androidx.work.Worker (androidx.work is not served here): a unit of background work.
package androidx.work;

import android.content.Context;

/** Work done synchronously: subclasses implement {@link #doWork()}. */
public abstract class Worker {
    private final Context context;

    /**
     * Takes only a context, unlike androidx.work, whose Worker also needs WorkerParameters.
     */
    public Worker(Context context) {
        this.context = context;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /** Does the work on the calling thread and returns its outcome. */
    public abstract Object doWork();
}
