// Stand-in for the device's window extensions (androidx.window.extensions.layout): reports the window
// layout (display features) of an activity to listeners. This device provides no extensions (there
// is no WindowExtensionsProvider), so nothing implements it and no folding feature is ever reported.
package androidx.window.extensions.layout;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;

public interface WindowLayoutComponent {
    void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}
