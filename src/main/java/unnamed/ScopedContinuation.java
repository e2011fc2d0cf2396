/*
 * Continuation that passes its wrapped continuation and context to ContinuationBase and adds
 * nothing.
 */
package unnamed;

public final class ScopedContinuation extends ContinuationBase {

    public ScopedContinuation(SuspendContinuation continuation, ContinuationContext context) {
        super(continuation, context);
    }
}
