package unnamed;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * A future whose result is made from the result of an input future by a function: when the input
 * completes, {@link #doTransform} runs on the completing thread and {@link #setResult} stores what
 * it returns. A failed input or transform fails this future, a cancelled input cancels it.
 */
public abstract class AbstractTransformFuture extends AbstractFuture<Object> implements Runnable {
    private final ListenableFuture<?> input;
    private final Object function;

    protected AbstractTransformFuture(ListenableFuture<?> input, Object function) {
        this.input = input;
        this.function = function;
        // If input is already done, run executes right here, before a subclass constructor has set
        // its own fields.
        input.addListener(this, MoreExecutors.directExecutor());
    }

    public abstract Object doTransform(Object function, Object input) throws Exception;

    public abstract void setResult(Object result);

    @Override
    public final void run() {
        // A transform that is already cancelled skips the function.
        if (isCancelled()) {
            return;
        }
        try {
            // getDone does not block. It throws ExecutionException for a failed input and
            // CancellationException for a cancelled one.
            setResult(doTransform(function, Futures.getDone(input)));
        } catch (ExecutionException e) {
            // This unwraps to the input's own failure, not the wrapper.
            setException(e.getCause());
        } catch (CancellationException e) {
            cancel(false);
        } catch (Throwable t) {
            setException(t);
        }
    }
}
