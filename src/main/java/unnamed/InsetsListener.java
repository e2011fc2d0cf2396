package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsCallback listener;
    public InsetsSnapshot insets;

    public InsetsListener(View view, InsetsCallback listener) {
        this.view = view;
        this.listener = listener;
        this.insets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets ins) {
        InsetsSnapshot insetsCompat = InsetsSnapshot.fromPlatform(v, ins);
        int sdk = Build.VERSION.SDK_INT;

        InsetsCallback insetsListener = listener;
        if (sdk < 30) {
            InsetsHelper.applyLegacyInsets(ins, view);
            if (insetsCompat.equals(insets)) {
                return insetsListener.onApplyWindowInsets(v, insetsCompat).toWindowInsets();
            }
        }
        insets = insetsCompat;

        InsetsSnapshot onApplyWindowInsets = insetsListener.onApplyWindowInsets(v, insetsCompat);
        if (sdk >= 30) return onApplyWindowInsets.toWindowInsets();

        WeakHashMap weakHashMap = ViewInsetsRegistry.VIEWS;
        ViewCompatHelper.requestApplyInsets(v);
        return onApplyWindowInsets.toWindowInsets();
    }

}
