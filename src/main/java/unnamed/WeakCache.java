/*
 * Holds one shared WeakHashMap whose entries drop once their keys become otherwise unreachable.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class WeakCache {

	public static final WeakHashMap cache = new WeakHashMap();
}
