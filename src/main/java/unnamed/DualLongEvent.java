/*
 * Holds two nullable Long values and exposes them as a map keyed by the Integer positions 0 and 1.
 */
package unnamed;

import java.util.HashMap;

public final class DualLongEvent extends EffectRenderer {
    public Long first;
    public Long second;

    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put(0, this.first);
        hashMap.put(1, this.second);
        return hashMap;
    }
}
