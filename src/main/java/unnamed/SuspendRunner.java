/*
 * Continuation for CoroutineRunner.run: each resume stores the result, flags label and calls run
 * again with itself.
 */
package unnamed;

public final class SuspendRunner extends ContinuationBase {
    public int label;
    // State the runner keeps across suspension points
    public CoroutineRunner savedRunner;
    public RunnerArgument savedArgument;
    public RunnerState savedState;
    public RunnerResource savedResource;
    public Object savedValue;
    public Object dataArg;
    public final CoroutineRunner runner;

    @Override
    public final Object invokeSuspend(Object result) {
        this.dataArg = result;
        // Sets label's sign bit on resume, keeping its lower bits.
        this.label |= Integer.MIN_VALUE;
        
        this.runner.run(null, this);
        // Always reports suspension; run's return value is discarded.
        return SuspendMarker.COROUTINE_SUSPENDED;
    }
    
    public SuspendRunner(CoroutineRunner runner, ContinuationCallback callback) {
        super(callback);
        this.runner = runner;
    }
}
