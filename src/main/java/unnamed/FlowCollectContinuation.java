/*
 * Resumption frame for owner.report: invokeSuspend stores the resumed result in value. It then
 * sets the top bit of state and passes this frame back into report, so the call continues with the
 * saved source, value and state.
 */
package unnamed;

public final class FlowCollectContinuation extends ContinuationBase {
    public ComponentHolder source;

    public Object value;

    public int state;
    public final ErrorReporter owner;

    public FlowCollectContinuation(
            ErrorReporter flowCollect,
            ContinuationBase continuation
    ) {
        super(continuation);
        this.owner = flowCollect;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state = this.state | Integer.MIN_VALUE;
        return this.owner.report(this);
    }
}
