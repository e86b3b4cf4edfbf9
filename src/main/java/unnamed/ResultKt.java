package unnamed;

/** Same as {@link Results#exceptionOrNull}. */
public final class ResultKt {
    /**
     * Null for any value that is not a FailedResult, including null.
     */
    public static Throwable exceptionOrNull(Object result) {
        return Results.exceptionOrNull(result);
    }
}
