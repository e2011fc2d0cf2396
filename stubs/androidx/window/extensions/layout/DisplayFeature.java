// Stand-in for the device's window extensions (androidx.window.extensions.layout): a physical feature
// of the display, such as a fold. This device has none.
package androidx.window.extensions.layout;

import android.graphics.Rect;

public interface DisplayFeature {
    Rect getBounds();
}
