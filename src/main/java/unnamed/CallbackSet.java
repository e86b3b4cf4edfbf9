package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/**
 * Listeners of one value: a new listener gets the current value, a changed value goes to all of
 * them. {@link #listeners} is guarded by this object's monitor.
 */
public final class CallbackSet {
    public final LinkedHashSet<Callback> listeners = new LinkedHashSet<>();
    private Object value;

    /** Adds the listener, hands it the current value if there is one; returns the task removing it. */
    public ActionTask add(Callback listener) {
        Object current;
        synchronized (this) {
            listeners.add(listener);
            current = value;
        }
        // The listener is called outside the lock, so a slow listener does not block others.
        // Before any value is posted it gets nothing.
        if (current != null) {
            new ActionTask(3, listener, current).run();
        }
        return new ActionTask(2, this, listener);
    }

    /** Stores a changed value and passes it to the listeners registered at that moment. */
    public void post(Object newValue) {
        List<Callback> snapshot;
        synchronized (this) {
            // An equal value is not sent again.
            if (Objects.equals(value, newValue)) {
                return;
            }
            value = newValue;
            // The copy is taken under the lock, so listeners added or removed during delivery do
            // not change this round.
            snapshot = new ArrayList<>(listeners);
        }
        new ActionTask(1, snapshot, newValue).run();
    }
}
