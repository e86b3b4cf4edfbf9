package unnamed;

/**
 * Argument checks for collection builders.
 */
public final class CollectPreconditions {
    /** Returns {@code value}, refusing a negative one. */
    public static int checkNonnegative(int value, String name) {
        if (value < 0) {
            // Errors.fail throws IllegalArgumentException, so a negative value never reaches the
            // return.
            Errors.fail(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
