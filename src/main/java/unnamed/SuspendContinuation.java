/*
 * Keeps resumable state for a suspended call on its owner: the resumed result, a state label, and
 * extra and context slots.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public final SuspendOwner owner;
    public Object result;
    public int label;
    public Object extra;
    public ContinuationContext context;

    public SuspendContinuation(SuspendOwner owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the continuation as resumed before re-entering the owner
        this.label |= Integer.MIN_VALUE;
        // Passing this continuation to process lets the owner read result and the flagged label to
        // continue.
        return this.owner.process(null, this);
    }
}
