package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A style node whose attributes can be inherited: merge copies from another node each attribute
 * that this one does not set yet, so values already set here win.
 */
public final class TreeNode {
    public final Map<String, Object> attributes = new LinkedHashMap<>();

    public TreeNode merge(TreeNode other) {
        if (other != null) {
            for (Map.Entry<String, Object> entry : other.attributes.entrySet()) {
                if (!attributes.containsKey(entry.getKey())) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return this;
    }
}
