package unnamed;

import java.util.ArrayDeque;

/**
 * Keeps up to {@code maxSize} released objects for reuse.
 */
public final class Pool {
    public final int maxSize;
    private final ArrayDeque<Object> free = new ArrayDeque<>();

    public Pool(int maxSize) {
        this.maxSize = maxSize;
    }

    /** A released object, or null when none is kept. */
    public synchronized Object acquire() {
        // Last in, first out: release pushes at the head and poll takes from the head.
        return free.poll();
    }

    /** Keeps {@code object} for reuse; false when the pool is full. */
    public synchronized boolean release(Object object) {
        // When full, the object is not kept and stays with the caller. A maxSize of 0 keeps
        // nothing. Null throws from ArrayDeque.
        if (free.size() >= maxSize) {
            return false;
        }
        free.push(object);
        return true;
    }
}
