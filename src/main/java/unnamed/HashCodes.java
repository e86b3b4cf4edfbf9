package unnamed;

/**
 * Steps of field-by-field hash codes.
 */
public final class HashCodes {
    /** Adds {@code value} to the running {@code hash} and multiplies by {@code multiplier}. */
    public static int combine(int value, int hash, int multiplier) {
        // Integer.hashCode returns value itself; overflow wraps silently.
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
