package unnamed;

/** Reads the failure out of a result that may be a {@link FailedResult}. */
public final class Results {
    public static Throwable exceptionOrNull(Object result) {
        // instanceof is false for null, so null gives null.
        return result instanceof FailedResult ? ((FailedResult) result).exception : null;
    }
}
