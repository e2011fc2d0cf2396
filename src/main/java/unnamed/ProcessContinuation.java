/*
 * Resumption frame for owner.process: invokeSuspend stores the resumed result in factory. It then
 * sets the top bit of value and passes this frame back into process, keeping flow and startMs
 * across the suspension.
 */
package unnamed;

public final class ProcessContinuation extends ContinuationBase {
    public Object factory;

    public FlowSource flow;

    public long startMs;

    public int value;
    public final SuspendingProcessor owner;

    public ProcessContinuation(
            SuspendingProcessor launch,
            ContinuationBase continuation
    ) {
        super(continuation);
        this.owner = launch;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.factory = obj;
        this.value = this.value | Integer.MIN_VALUE;
        return this.owner.process(this);
    }
}
