/*
 * Continuation whose resume path is decided by an int state. The state is read and
 * compare-and-swapped through Unsafe at the field offset that the static initializer resolves.
 */
package unnamed;

import sun.misc.Unsafe;

public final class ResumeOnce extends ContinuationBase2 {
    public static final long STATE_OFFSET;

    private volatile int _decision$volatile;

    @Override
    public final void resumeValue(Object value) {
        resumeWith(value);
    }

    @Override
    public final void resumeWith(Object result) {
        // State 0 is swapped to 2 and the method returns without dispatching, and a failed swap
        // rereads the state and retries. State 1 dispatches the unwrapped continuation with the
        // result converted by toResult. Any other state logs an already-resumed error.
        while (true) { // lock-free loop on state
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = STATE_OFFSET;
            int state = unsafe.getIntVolatile(this, offset);
            if (state == 0) {
                if (!unsafe.compareAndSwapInt(this, offset,
                    0, 2)) continue;
                return;
            } else {
                if (state == 1) {
                    ResumeDispatcher.resume(Objects2.unwrap(this.continuation), AppContextProvider.toResult(result));
                } else {
                    Logger2.error("Already resumed");
                }
                return;
            }
        }
    }

    public ResumeOnce(ContinuationCallback continuation,
                      ContinuationContext context) {
        super(continuation, context);
    }

    static {
        try {
            // If the field lookup fails, class initialization fails too, and sneakyRethrow lets a
            // checked exception escape unwrapped.
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(ResumeOnce.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
