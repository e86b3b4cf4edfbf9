package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A step of a suspended call: resuming runs {@link #invokeSuspend}; unless that suspends again, its
 * outcome resumes the completion, the caller's step.
 */
public abstract class BaseContinuation implements Continuation<Object> {
    public final BaseContinuation completion;

    protected BaseContinuation(BaseContinuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public CoroutineContext getContext() {
        // With no completion this is the outermost step, and its context is empty.
        return completion != null ? completion.getContext() : EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        // A suspended result means something resumes this step later. The outermost step's outcome
        // is dropped.
        if (outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED() && completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
