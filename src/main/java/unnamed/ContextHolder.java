package unnamed;

import android.content.Context;

/** Carries a context to a task that needs one. */
public final class ContextHolder {
    /**
     * Final, so every task reads the same context.
     */
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
