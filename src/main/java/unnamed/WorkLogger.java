/*
 * One shared instance writes debug lines to the Android log under the caller's tag.
 */
package unnamed;

import android.util.Log;

/** The work code's logger. */
public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
