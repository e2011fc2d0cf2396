// Stand-in for the device's window extensions (androidx.window.extensions.layout): the display
// features that cross a window. This device has no folding feature, so the list is empty.
package androidx.window.extensions.layout;

import java.util.Collections;
import java.util.List;

public class WindowLayoutInfo {
    private final List<DisplayFeature> displayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        this.displayFeatures = displayFeatures == null ? Collections.<DisplayFeature>emptyList() : displayFeatures;
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return displayFeatures;
    }
}
