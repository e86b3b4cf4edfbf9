package unnamed;

/** The failed outcome of opening a download stream. */
public final class ResultFailure extends FailedResult {
    /**
     * Results.exceptionOrNull reads its exception because it is a FailedResult.
     */
    public ResultFailure(Throwable exception) {
        super(exception);
    }
}
