package unnamed;

/** Same as {@link Results#exceptionOrNull}. */
public final class ResultUtils {
    private ResultUtils() {
    }

    public static Throwable getFailure(Object result) {
        return Results.exceptionOrNull(result);
    }
}
