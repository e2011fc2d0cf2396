/*
 * Consumes Android ProfilingResult objects and logs each at debug level under the
 * FirebaseCrashlytics tag: the error code when it is nonzero, otherwise the trigger type and
 * result file path.
 */
package unnamed;

import android.os.ProfilingResult;
import android.util.Log;

import java.util.function.Consumer;

public final class ProfilingResultLogger implements Consumer
{
    @Override
    public final void accept(final Object o) {
        // Any object of another type throws ClassCastException here.
        final ProfilingResult profilingResult = (ProfilingResult)o;
        if (profilingResult.getErrorCode() != 0) {
            final String message = StringUtils.concatInt(profilingResult.getErrorCode(), "Profiling failed; ");
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
        }
        else {
            final String message = String.format("Got trigger %d, path: %s", profilingResult.getTriggerType(), profilingResult.getResultFilePath());
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
        }
    }
}
