/*
 * Static initializer that fixes MODE at 0 and works out two class names used for coroutine stack
 * traces. Each name comes from getCanonicalName inside a try that turns any throw into a
 * FailureResult. When ResultHelper finds an exception in that result, a literal class name is used
 * instead.
 */
package unnamed;

public abstract class CoroutineDebugUtil {
    public static final int MODE;

    static {
        MODE = 0;
        Throwable exception = new Exception();
        String simpleName = StackFrameMarker.class.getSimpleName();
        StackTraceElement firstElement = exception.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_", firstElement.getFileName(), firstElement.getLineNumber());
        Object resultRunSafe;
        try {
            resultRunSafe = ContinuationImplBase.class.getCanonicalName();
        } catch (Throwable t) {
            resultRunSafe = new FailureResult(t);
        }
        // Falls back to the fixed name when the canonical-name lookup failed.
        if (ResultHelper.exceptionOrNull(resultRunSafe) != null)
            resultRunSafe = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        String resumeWithStackTraceName = (String) resultRunSafe;
        try {
            resultRunSafe = CoroutineDebugUtil.class.getCanonicalName();
        } catch (Throwable t) {
            resultRunSafe = new FailureResult(t);
        }
        if (ResultHelper.exceptionOrNull(resultRunSafe) != null)
            resultRunSafe = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        String stackTraceRecoveryClassName = (String) resultRunSafe;
    }
}
