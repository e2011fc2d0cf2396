/*
 * Immutable record of a feature's name, version code, path and flag set; the set is kept as
 * passed, not copied.
 */
package unnamed;

import java.util.Set;

public final class FeatureSpec {
    public final String name;
    public final int versionCode;
    public final String path;
    public final Set flags;

    public FeatureSpec(String name, int versionCode, String path, Set flags) {
        this.versionCode = versionCode;
        this.name = name;
        this.path = path;
        this.flags = flags;
    }
}
