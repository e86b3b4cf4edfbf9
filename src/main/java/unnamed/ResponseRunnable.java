package unnamed;

/**
 * Hands a request's outcome to its receiver: kind 4 the Response, kind 5 the failure as a
 * FailedResult.
 */
public final class ResponseRunnable implements Runnable {
    public final RequestHandler handler;
    public final RequestData request;
    public final Object outcome;
    public final int kind;

    public ResponseRunnable(RequestHandler handler, RequestData request, Object outcome, int kind) {
        this.handler = handler;
        this.request = request;
        this.outcome = outcome;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 4 is treated as a failure, so outcome must then be a Throwable or
        // the cast throws.
        request.receiver.invoke(kind == 4 ? outcome : new FailedResult((Throwable) outcome));
    }
}
