/*
 * Keeps a read-only view of the given map in its insertion order; the view is not a copy, so
 * changes made through the original LinkedHashMap still show.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UnmodifiableMapHolder implements Provider3 {
    public final Map map;

    public UnmodifiableMapHolder(LinkedHashMap linkedHashMap) {
        this.map = Collections.unmodifiableMap(linkedHashMap);
    }
}
