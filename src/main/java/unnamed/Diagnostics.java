package unnamed;

/** Reports faults found in work chains. */
public final class Diagnostics {
    /** Refuses a chain with a cycle: throws IllegalStateException(prefix + continuation + suffix). */
    public static void reportCycle(Object continuation, String suffix, String prefix) {
        // Note the argument order: prefix comes last but is placed first.
        throw new IllegalStateException(prefix + continuation + suffix);
    }
}
