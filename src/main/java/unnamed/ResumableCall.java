/*
 * Continuation that stores the resumed result, sets the sign bit of label and re-enters owner.run
 * with itself.
 */
package unnamed;

public final class ResumableCall extends ContinuationBase {
    public Object result;
    public int label;
    public final SuspendTarget owner;
    public CallContext context;
    public SuspendTarget state;

    public ResumableCall(SuspendTarget owner, ContinuationBase base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Label 2 becomes 0x80000002, a negative value.
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(this);
    }
}
