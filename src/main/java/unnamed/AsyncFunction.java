package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

/** Turns a value into a future of the next value. */
public interface AsyncFunction {
    /**
     * This may throw IOException directly instead of returning a failed future.
     */
    ListenableFuture apply(Object input) throws IOException;
}
