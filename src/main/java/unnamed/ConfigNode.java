/*
 * Pairs a LifecycleRegistry with a mutable child list that starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class ConfigNode {
    public final LifecycleRegistry config;
    public final ArrayList children;

    public ConfigNode(LifecycleRegistry c) {
        config = c;
        children = new ArrayList<>();
    }
}
