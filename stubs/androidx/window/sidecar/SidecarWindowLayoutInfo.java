// Stand-in for the device's window sidecar (androidx.window.sidecar): the display features that cross
// a window. This device has no folding feature, so the list is empty.
package androidx.window.sidecar;

import java.util.ArrayList;
import java.util.List;

public final class SidecarWindowLayoutInfo {
    public List<SidecarDisplayFeature> displayFeatures = new ArrayList<>();

    public List<SidecarDisplayFeature> getDisplayFeatures() {
        return displayFeatures;
    }

    public void setDisplayFeatures(List<SidecarDisplayFeature> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
