/*
 * Coroutine body that runs one of six suspending calls on a TaskSource, chosen by the kind byte:
 * awaitStart, awaitLoad, awaitRefresh, awaitRestore, awaitUpdate or awaitStop. invoke builds a
 * fresh copy through create that carries the same source and kind with the new continuation, then
 * runs it with a Unit result. invokeSuspend works as a two-pass state machine: the first pass
 * calls the source, and a later pass only checks the incoming result and finishes.
 */
package unnamed;

public final class SuspendingTask extends CoroutineLambda implements SuspendFunction2 {
    public final byte kind;
    /**
     * False until the first invokeSuspend pass sets it; after that, a call is treated as the
     * resumption that follows a suspended source call.
     */
    public boolean resumed;
    public final TaskSource source;

    public SuspendingTask(TaskSource source, CoroutineContinuation completion, byte kind) {
        super(2, completion);
        this.kind = kind;
        this.source = source;
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object p0, Object p1) {
        // All branches are the same, because the copy from create keeps this kind; the per-kind
        // work happens in invokeSuspend.
        switch (this.kind) {
            case 0:
                return ((SuspendingTask) create(p0, (CoroutineContinuation) p1)).invokeSuspend(UnitValue.INSTANCE);
            case 1:
                return ((SuspendingTask) create(p0, (CoroutineContinuation) p1)).invokeSuspend(UnitValue.INSTANCE);
            case 2:
                return ((SuspendingTask) create(p0, (CoroutineContinuation) p1)).invokeSuspend(UnitValue.INSTANCE);
            case 3:
                return ((SuspendingTask) create(p0, (CoroutineContinuation) p1)).invokeSuspend(UnitValue.INSTANCE);
            case 4:
                return ((SuspendingTask) create(p0, (CoroutineContinuation) p1)).invokeSuspend(UnitValue.INSTANCE);
            default:
                return ((SuspendingTask) create(p0, (CoroutineContinuation) p1)).invokeSuspend(UnitValue.INSTANCE);
        }
    }

    @Override // unnamed.CoroutineLambda
    public final CoroutineContinuation create(Object p0, CoroutineContinuation p1) {
        switch (this.kind) {
            case 0:
                return new SuspendingTask(this.source, p1, (byte) 0);
            case 1:
                return new SuspendingTask(this.source, p1, (byte) 1);
            case 2:
                return new SuspendingTask(this.source, p1, (byte) 2);
            case 3:
                return new SuspendingTask(this.source, p1, (byte) 3);
            case 4:
                return new SuspendingTask(this.source, p1, (byte) 4);
            default:
                return new SuspendingTask(this.source, p1, (byte) 5);
        }
    }

    @Override // unnamed.CoroutineLambda
    public final Object invokeSuspend(Object result) {
        // Each case follows the same steps. On the first pass it sets resumed, hands result to
        // EffectRenderer.throwOnFailure, and calls the source with this as the continuation. If
        // the source returns COROUTINE_SUSPENDED, that marker is returned so the caller suspends.
        // When invokeSuspend runs again, only the failure check runs and Unit is returned. resumed
        // is set before the source call, so a resumption never calls the source a second time.
        switch (this.kind) {
            case 0:
                if (this.resumed) {
                    EffectRenderer.throwOnFailure(result);
                } else {
                    this.resumed = true;
                    EffectRenderer.throwOnFailure(result);
                    result = this.source.awaitStart(this);
                    // A value other than the marker means the source finished without suspending;
                    // the value is dropped and Unit is returned.
                    if (result == SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED;
                    }
                }
                return UnitValue.INSTANCE;
            case 1:
                if (this.resumed) {
                    EffectRenderer.throwOnFailure(result);
                } else {
                    this.resumed = true;
                    EffectRenderer.throwOnFailure(result);
                    result = this.source.awaitLoad(this);
                    if (result == SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED;
                    }
                }
                return UnitValue.INSTANCE;
            case 2:
                if (this.resumed) {
                    EffectRenderer.throwOnFailure(result);
                } else {
                    this.resumed = true;
                    EffectRenderer.throwOnFailure(result);
                    result = this.source.awaitRefresh(this);
                    if (result == SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED;
                    }
                }
                return UnitValue.INSTANCE;
            case 3:
                if (this.resumed) {
                    EffectRenderer.throwOnFailure(result);
                } else {
                    this.resumed = true;
                    EffectRenderer.throwOnFailure(result);
                    result = this.source.awaitRestore(this);
                    if (result == SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED;
                    }
                }
                return UnitValue.INSTANCE;
            case 4:
                if (this.resumed) {
                    EffectRenderer.throwOnFailure(result);
                } else {
                    this.resumed = true;
                    EffectRenderer.throwOnFailure(result);
                    result = this.source.awaitUpdate(this);
                    if (result == SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED;
                    }
                }
                return UnitValue.INSTANCE;
            // Kinds other than 0 to 4 run awaitStop.
            default:
                if (this.resumed) {
                    EffectRenderer.throwOnFailure(result);
                } else {
                    this.resumed = true;
                    EffectRenderer.throwOnFailure(result);
                    result = this.source.awaitStop(this);
                    if (result == SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED;
                    }
                }
                return UnitValue.INSTANCE;
        }
    }

}
