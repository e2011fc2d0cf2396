/*
 * BooleanSupplier whose getAsBoolean returns true on every call; the result depends on no field,
 * argument or activity state.
 */
package unnamed;

import app.zenrodor.activity.BaseDetailAlbumActivity;

import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

/**
 * Boolean supplier that always returns true.
 */
public final class TrueBooleanSupplier implements BooleanSupplier {
    /**
     * Returns true.
     */
    @Override
    public final boolean getAsBoolean() {
        WeakReference reference = BaseDetailAlbumActivity.pagerActivityRef;
        return true;
    }
}
