package unnamed;

import java.io.InterruptedIOException;

/** An interruption met while a transfer waits or blocks; it cancels instead of counting as a failure. */
public final class InterruptedFailure extends InterruptedIOException {
    /**
     * Being an InterruptedIOException, it is also caught as an IOException.
     */
    public InterruptedFailure(String message) {
        super(message);
    }
}
