/*
 * Holds a suspended coroutine's state: invokeSuspend stores the resumed value, sets the sign bit
 * of resultState and re-enters the coroutine's execute with this object.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public final SuspendingTask coroutine;
    public Object result;
    public int resultState;
    public SuspendingTask completion;
    public int label;

    public SuspendContinuation(SuspendingTask coroutine, ContinuationBase continuation) {
        super(continuation);
        this.coroutine = coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= -2147483648;
        return this.coroutine.execute(this);
    }

}
