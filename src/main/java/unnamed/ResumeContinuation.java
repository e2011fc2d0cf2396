/*
 * A continuation object for SuspendingCall: when resumed, it stores the result and marks its
 * label, then calls the owner again with itself.
 */
package unnamed;

public final class ResumeContinuation extends ContinuationBase {
    public CallContext context;
    public Object result;
    public int label;
    public final SuspendingCall owner;

    public ResumeContinuation(SuspendingCall owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label is set before re-entering owner.call with this same object, which
        // is how that call is told this is a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(this);
    }
}
