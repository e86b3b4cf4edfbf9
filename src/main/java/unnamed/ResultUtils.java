package unnamed;

/** Same as {@link Results#exceptionOrNull}. */
public final class ResultUtils {
    /**
     * Null for any value that is not a FailedResult, including null.
     */
    public static Throwable getFailure(Object result) {
        return Results.exceptionOrNull(result);
    }
}
