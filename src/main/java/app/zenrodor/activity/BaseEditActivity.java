/*
 * Base for edit screens that lay out edge to edge: content extends under the status and navigation
 * bars, and a WindowInsetsPadding listener on the root view is built from the current
 * configuration at creation and rebuilt on every configuration change.
 */
package app.zenrodor.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.zenrodor.R;

import butterknife.BindView;

import app.zenrodor.callback.WindowInsetsPadding;

import com.ss.bottomnavigation.BottomNavigation;

public abstract class BaseEditActivity extends BaseActivity {

    @BindView(R.id.bottom_navigation)
    BottomNavigation mBottomNavigationView;

    @Override
    public final void updateSystemUi(Configuration configuration) {
        // Immersive mode plus the layout flags let content draw behind the system bars while
        // keeping the layout stable; the configuration argument is not used.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public boolean hasStatusBarSpace() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup root = findViewById(R.id.root_view);
        // Replaces the earlier listener so that padding follows the new configuration instead of
        // the one captured in onCreate.
        root.setOnApplyWindowInsetsListener(new WindowInsetsPadding(newConfig, root));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        ViewGroup root = findViewById(R.id.root_view);
        root.setOnApplyWindowInsetsListener(new WindowInsetsPadding(configuration, root));
    }
}
