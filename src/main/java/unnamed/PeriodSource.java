/*
 * Creates periods from an id and a start position; onSourceReleased is an optional hook that does
 * nothing by default.
 */
package unnamed;

import java.io.IOException;

public interface PeriodSource {
    nr3 createPeriod(bs3 periodId, long position) throws IOException;

    default void onSourceReleased() {
    }
}
