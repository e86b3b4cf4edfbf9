package unnamed;

/**
 * A suspending call in compiled form: process runs it, keeping its state in the continuation, and
 * returns the result or COROUTINE_SUSPENDED.
 */
public interface SuspendOwner {
    /**
     * Callers must check for COROUTINE_SUSPENDED before treating the return as the result.
     */
    Object process(Object input, SuspendContinuation continuation);
}
