/*
 * Holds one shared instance and has no fields besides it.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();

    static {
        Map map = Collections.EMPTY_MAP;
    }
}
