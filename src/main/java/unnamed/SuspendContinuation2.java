/*
 * Continuation that stores a resumed value and re-enters MediaTypeParser.parse with itself.
 */
package unnamed;

public final class SuspendContinuation2 extends ContinuationBase {
    public Disposable scope;
    public Object result;
    public int labelBits;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the highest bit of labelBits and keeps the lower bits, so parse sees a resume with
        // the stored result.
        this.labelBits |= Integer.MIN_VALUE;
        return MediaTypeParser.parse(null, null, this);
    }

    public SuspendContinuation2(ContinuationCallback continuationCallback) {
        super(continuationCallback);
    }
}
