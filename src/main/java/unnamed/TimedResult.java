package unnamed;

/**
 * A result with the time it was made, optional metadata and its data.
 */
public abstract class TimedResult {
    public abstract long timestamp();

    /**
     * Metadata is optional, so callers must allow for none.
     */
    public abstract Metadata metadata();

    public abstract Stream stream();
}
