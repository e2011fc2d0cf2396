/*
 * Adapts an androidx OnApplyWindowInsetsListener to the platform listener interface for one view.
 * Each dispatch wraps the platform insets as WindowInsetsCompat, remembers the last value in
 * insets, and returns the wrapped listener's result converted back.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final OnApplyWindowInsetsListener listener;
    public WindowInsetsCompat insets;

    public InsetsListener(View view, OnApplyWindowInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        // Starts as null, so the first dispatch never matches and always takes the full path.
        this.insets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets ins) {
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(ins, v);
        int sdk = Build.VERSION.SDK_INT;

        OnApplyWindowInsetsListener insetsListener = listener;
        if (sdk < 30) {
            // Before API 30 the compat insets animation callback, kept in a view tag, is told first.
            View.OnApplyWindowInsetsListener animationCallback = (View.OnApplyWindowInsetsListener)
                    view.getTag(androidx.core.R.id.tag_window_insets_animation_callback);
            if (animationCallback != null) {
                animationCallback.onApplyWindowInsets(view, ins);
            }
            // Insets equal to the last ones go straight to the listener, without updating the
            // cache or requesting another pass.
            if (insetsCompat.equals(insets)) {
                return insetsListener.onApplyWindowInsets(v, insetsCompat).toWindowInsets();
            }
        }
        insets = insetsCompat;

        WindowInsetsCompat onApplyWindowInsets = insetsListener.onApplyWindowInsets(v, insetsCompat);
        if (sdk >= 30) return onApplyWindowInsets.toWindowInsets();

        // Below API 30, changed insets also request a fresh insets pass on the view.
        ViewCompat.requestApplyInsets(v);
        return onApplyWindowInsets.toWindowInsets();
    }

}
