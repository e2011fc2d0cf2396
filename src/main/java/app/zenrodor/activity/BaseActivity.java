/*
 * Base for the app's screens. onCreate picks a theme for the About screen and inflates the layout
 * from getContentLayout. It then binds the optional toolbar and bar views, sizes and colours the
 * status and navigation bar placeholder views, and installs a window-insets listener on the
 * content view. Boolean hooks such as isMainScreen, hasStatusBarSpace and isPasswordSetting choose
 * behaviour by the concrete subclass. Cached bar sizes and side insets use -1 for unknown and are
 * reset on every configuration change before the views are resized. onResume logs a screen view,
 * recreates the About screen after a theme change and may open the password screen.
 */
package app.zenrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.util.FirebaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.color.MaterialColors;

import java.util.Calendar;
import java.util.Locale;

import unnamed.ActivityResultHandler;
import unnamed.AppUtils;
import unnamed.CloudTransferUtils;
import unnamed.DispatchingTask;
import unnamed.NavigationClickListener;
import unnamed.ProtocolState;
import unnamed.RequestEntry;
import unnamed.SettingsUtil;
import unnamed.ThemeContextUtils;
import unnamed.ThemeMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Sentinel shared by getContentLayout and getThemeBarColor: 0 means there is no layout to set
     * and no bar colour to apply.
     */
    public static final int NO_VALUE = 0;

    /**
     * Set to this instance at the start of onCreate; used as the context for analytics and as the
     * activity that finishSmart finishes.
     */
    public BaseActivity hostActivity;
    public ThemeMode themeMode;
    public int safeInsetTop;
    public boolean hasCutout;
    public Configuration currentConfig;
    /**
     * True between onPause and the next onResume.
     */
    public boolean isPaused;

    @BindView(R.id.statusbar)
    public View mStatusBar;

    @BindView(R.id.viewToolbar)
    public View mViewToolbar;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.tvToolbar)
    public TextView mTvToolbar;

    @BindView(R.id.navigationbar)
    public View mNavigationBar;

    @BindView(R.id.appBarLayout)
    public AppBarLayout mAppBarLayout;
    /**
     * -1 means not cached; getStatusBarHeight and getNavigationBarHeight return any value of 0 or
     * more as is, instead of reading the platform dimension.
     */
    public int cachedStatusBarHeight = -1;
    public int cachedNavigationBarHeight = -1;
    /**
     * 0 makes updateNavigationBar use a transparent bar; any other value, including the -1 reset,
     * gives the translucent window-background colour.
     */
    public int navigationBarStyle = -1;
    /**
     * Side insets in pixels, -1 while unknown; getStartInset and getEndInset clamp -1 to 0.
     */
    public int startInset = -1;
    public int endInset = -1;
    public DispatchingTask activityHelper;
    public final ActivityResultLauncher<Intent> resultLauncher;

    public static void launch(Context context, Class cls) {
        context.startActivity(new Intent(context, cls));
    }
    /**
     * The result launcher is registered while the object is constructed, because
     * registerForActivityResult must be called before the activity is started. Results go to an
     * ActivityResultHandler built with tag 2.
     */
    public BaseActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

        ActivityResultHandler handler = new ActivityResultHandler(this, (byte) 2);

        this.resultLauncher = registerForActivityResult(contract, handler);
    }

    public void applyFadeTransition() {
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Subclasses override this to give their layout; returning NO_VALUE makes onCreate skip
     * setContentView.
     */
    public int getContentLayout() {
        return R.layout.base_content_acitivty;
    }

    /**
     * Lookup order is the cached value, then 0 in landscape, then the platform
     * "navigation_bar_height" dimension, or 0 if the platform has none. The looked-up value is not
     * stored in the cache here.
     */
    public final int getNavigationBarHeight() {
        if (cachedNavigationBarHeight >= 0) {
            return cachedNavigationBarHeight;
        }

        if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }

        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Only a screen that styles its bar gets the colours below; every screen with a navigationbar
     * view gets its height set or is hidden.
     */
    public final void updateNavigationBar() {
        if (mNavigationBar != null) {
            int navHeight = getNavigationBarHeight();

            if (isNavigationBarStyled()) {
                // The bar counts as shown only with a positive height in portrait. currentConfig
                // is read here, so onCreate must set it before this runs.
                boolean isShowingNavBar = navHeight > 0 && currentConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // With no visible bar, the system's contrast scrim stays on; when the app
                    // draws its own view behind a visible bar, the scrim is turned off.
                    getWindow().setNavigationBarContrastEnforced(!isShowingNavBar);
                }

                if (!isShowingNavBar) {
                    mNavigationBar.setBackgroundColor(MaterialColors.getColor(mNavigationBar, R.attr.colorToolbar));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    getWindow().setNavigationBarColor(Color.BLACK);
                    mNavigationBar.setBackgroundColor(Color.BLACK);
                } else {
                    if (navigationBarStyle == 0) {
                        mNavigationBar.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        int color = MaterialColors.getColor(mNavigationBar, R.attr.colorWindowBackground);
                        // An alpha of 204 out of 255 is 80% opacity, so a white background becomes
                        // 0xCCFFFFFF.
                        mNavigationBar.setBackgroundColor(ColorUtils.setAlphaComponent(color, 204));
                    }
                }
            }

            if (navHeight > 0) {
                mNavigationBar.setVisibility(View.VISIBLE);
                // The height equals the bar height in pixels; FrameLayout params mean the
                // placeholder is expected to sit inside a FrameLayout.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
                mNavigationBar.setLayoutParams(lp);
            } else {
                mNavigationBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same lookup as getNavigationBarHeight without the landscape rule: the cache first, then the
     * platform "status_bar_height" dimension, else 0.
     */
    public final int getStatusBarHeight() {
        if (cachedStatusBarHeight >= 0) {
            return cachedStatusBarHeight;
        }

        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public final void updateStatusBar() {
        // Screens without status bar space, that is PlayVideoActivity, keep their status view at
        // its layout size.
        if (mStatusBar != null && hasStatusBarSpace()) {
            int statusHeight = getStatusBarHeight();
            // LinearLayout params mean the status view is expected to be a child of a
            // LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            mStatusBar.setLayoutParams(lp);
        }
    }

    /**
     * Returns the left or right inset in pixels. It is the larger of the system bar inset and,
     * from Android P, the display cutout's safe inset; a bar inset of 0 with a cutout safe inset
     * of 80 gives 80.
     */
    public static int getSideInset(WindowInsets insets, boolean left) {
        int value;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android R the typed insets API is used; older versions fall back to the system
            // window inset getters.
            Insets barInsets = insets.getInsets(WindowInsets.Type.systemBars());
            value = left ? barInsets.left : barInsets.right;
        } else {
            value = left ? insets.getSystemWindowInsetLeft() : insets.getSystemWindowInsetRight();
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                value = Math.max(value, left ? cutout.getSafeInsetLeft() : cutout.getSafeInsetRight());
            }
        }
        return value;
    }

    public final int getStartInset() {
        return Math.max(startInset, 0);
    }

    public final int getEndInset() {
        return Math.max(endInset, 0);
    }

    public void onBeforeResume() {
    }

    public boolean showMenuIcon() {
        return false;
    }

    public String getTitleText() {
        return null;
    }

    /**
     * Applies getThemeBarColor to the toolbar, status and navigation views when a subclass defines
     * one. onCreate calls this after updateNavigationBar, so this colour replaces the one set
     * there.
     */
    public void tintBars() {
        if (getThemeBarColor() != NO_VALUE) {
            int color = getThemeBarColor();
            if (mToolbar != null) {
                mToolbar.setBackgroundColor(color);
            }
            if (mStatusBar != null) {
                mStatusBar.setBackgroundColor(color);
            }
            if (mNavigationBar != null) {
                mNavigationBar.setBackgroundColor(color);
            }
        }
    }

    public int getThemeBarColor() {
        return NO_VALUE;
    }

    public void onAfterViewsBound() {
    }

    /**
     * These hooks test the concrete subclass type; only MainActivity styles its navigation bar,
     * counts as the main screen and keeps the toolbar without the back listener.
     */
    public boolean isNavigationBarStyled() {
        return this instanceof MainActivity;
    }

    /**
     * Status bar height plus the toolbarHeight dimension, both in pixels.
     */
    public final int getToolbarHeightWithStatus() {
        int header = getStatusBarHeight();
        header += getResources().getDimensionPixelSize(R.dimen.toolbarHeight);
        return header;
    }

    public void onAfterCreate() {
    }
    public boolean hasStatusBarSpace() {
        return !(this instanceof PlayVideoActivity);
    }
    public boolean isPasswordSetting() {
        return this instanceof PasswordSettingActivivty;
    }

    public boolean hasBackButton() {
        return !(this instanceof WelcomeActivity);
    }
    public boolean isMainScreen() {
        return this instanceof MainActivity;
    }

    /**
     * Back press hook run by the screen's back callback. Returning true consumes the press; false
     * lets finishSmart close the screen.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Toolbar navigation (back arrow) acts as the back key.
     */
    public void onToolbarNavigation() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void finishAfterTransition() {
        // Shared elements are drawn in the window overlay during the return transition.
        getWindow().setSharedElementsUseOverlay(true);
        super.finishAfterTransition();
    }

    public boolean isAboutScreen() {
        return this instanceof AboutActivity;
    }
    /**
     * The main screen leaves with finishAfterTransition so shared element transitions can run
     * back; other screens call finish, which plays the fade.
     */
    public void finishSmart() {
        if (isMainScreen()) {
            hostActivity.finishAfterTransition();
        } else {
            hostActivity.finish();
        }
    }
    @Override
    public void finish() {
        // The exit animation is set after super.finish: none for the main screen and a fade for
        // the others.
        super.finish();
        if (isMainScreen()) {
            overridePendingTransition(0, 0);
        } else {
            applyFadeTransition();
        }
    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // Falls back to the unwrapped context when ThemeContextUtils.wrap returns null.
        Context ctx = ThemeContextUtils.wrap(newBase, true);
        if (ctx != null) {
            super.attachBaseContext(ctx);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Reads the saved theme mode and reports it as the "theme" user property with the class name,
     * using an empty string for null. It then calls setTheme, so it must run before views are
     * inflated for the theme to take effect.
     */
    public void applyThemeByMode(int lightTheme, int darkTheme) {
        this.themeMode = SettingsUtil.getTheme();
        FirebaseUtils analytics = FirebaseUtils.getInstance(hostActivity);
        ThemeMode themeMode = this.themeMode;
        String str = themeMode == null ? "" : themeMode.name().toLowerCase(Locale.US);
        String simpleName = getClass().getSimpleName();
        analytics.setUserProperty("theme", str, simpleName);
        // AUTO goes by the local clock: hours 0 to 5 and 19 to 23 give the dark theme. At 18:30
        // the hour is 18, so the light theme is used.
        if (this.themeMode == ThemeMode.AUTO) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 6 || hour > 18) {
                setTheme(darkTheme);
            } else {
                setTheme(lightTheme);
            }
        } else {
            // SYSTEM follows the night bit of the current uiMode; a null mode calls no setTheme
            // and keeps the activity's current theme.
            if (this.themeMode == ThemeMode.SYSTEM) {
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    setTheme(darkTheme);
                } else {
                    setTheme(lightTheme);
                }
            } else if (this.themeMode == ThemeMode.LIGHT) {
                setTheme(lightTheme);
            } else if (this.themeMode == ThemeMode.DARK) {
                setTheme(darkTheme);
            }
        }
    }

    @Override 
    public void onCreate(Bundle bundle) {
        // This must be set first, because applyThemeByMode below reads hostActivity.
        this.hostActivity = this;
        if (isAboutScreen()) {
            // Only the About screen applies its theme here, before super.onCreate and
            // setContentView.
            applyThemeByMode(R.style.AppTheme, R.style.AppTheme_Dark);
        }
        // Kept for updateNavigationBar and updateSystemUi, and replaced in onConfigurationChanged.
        this.currentConfig = getResources().getConfiguration();
        if (isPasswordSetting()) {
            // FLAG_SECURE blocks screenshots of the password setting window and keeps it out of
            // the recents thumbnail.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(bundle);
        // Passing this as the lifecycle owner ties the back callback to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new RequestEntry(this));
        CloudTransferUtils.resumeInterruptedTasks(this);
        if (isMainScreen()) {
            // The entry animation mirrors finish: none for the main screen and a fade otherwise.
            overridePendingTransition(0, 0);
        } else {
            applyFadeTransition();
        }

        if (getContentLayout() != NO_VALUE) {
            setContentView(getContentLayout());
        }

        // Binding must follow setContentView; every bound view is optional and may be null.
        ButterKnife.bind(this);
        Toolbar toolbar = mToolbar;
        if (toolbar != null) {
            if (mTvToolbar != null) {
                // A custom title TextView, when present, takes the title instead of the Toolbar's
                // own title.
                mTvToolbar.setText(getTitleText());
            } else {
                toolbar.setTitle(getTitleText());
            }
            // Non-main screens send toolbar navigation to a NavigationClickListener;
            // WelcomeActivity gets the listener but no back icon.
            if (!(this instanceof MainActivity)) {
                mToolbar.setContentInsetStartWithNavigation(0);
                mToolbar.setNavigationOnClickListener(new NavigationClickListener(this, (byte) 2));
                if (hasBackButton()) {
                    mToolbar.setNavigationIcon(R.drawable.ic_back);
                }
            }
            AppBarLayout barLayout = mAppBarLayout;
            if (barLayout != null) {
                // A null outline provider removes the app bar's elevation shadow.
                barLayout.setOutlineProvider(null);
            }
        }
        updateSystemUi(currentConfig);

        updateNavigationBar();
        updateStatusBar();
        tintBars();
        onAfterViewsBound();
        View decor = getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);

        if (content != null) {
            // requestApplyInsets starts a fresh inset dispatch, so the new listener runs without
            // waiting for the next layout change.
            content.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this));
            content.requestApplyInsets();
        }
        // This subclass hook runs last, once the views, bars and insets listener are in place.
        onAfterCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentConfig = newConfig;

        // Reset cached bar sizes and insets
        cachedStatusBarHeight = -1;
        cachedNavigationBarHeight = -1;
        navigationBarStyle = -1;
        startInset = -1;
        endInset = -1;

        // Update system UI flags for the new orientation.
        updateSystemUi(newConfig);

        // Re-apply WindowInsets immediately.
        View content = getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            // The listener is set again on the current content view before insets are requested.
            content.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this));
            content.requestApplyInsets();
        }

        // Resize the status and navigation bar views.
        updateStatusBar();
        updateNavigationBar();
    }

    /**
     * Does nothing for screens without status bar space. In landscape the flags are cleared, so
     * content is no longer laid out behind the navigation bar, and the window bars take the theme
     * bar colour when one is defined.
     */
    public void updateSystemUi(Configuration newConfig) {
        if (hasStatusBarSpace()) {
            View content = getWindow().getDecorView().findViewById(android.R.id.content);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int themeBarColor = getThemeBarColor();
                content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                if (themeBarColor != NO_VALUE) {
                    getWindow().setStatusBarColor(themeBarColor);
                    getWindow().setNavigationBarColor(themeBarColor);
                }
            } else {
                // Stable layout that extends behind the navigation bar
                content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // This runs on every resume as well as in onCreate.
        CloudTransferUtils.resumeInterruptedTasks(this);
        FirebaseUtils analytics = FirebaseUtils.getInstance(hostActivity);
        String simpleName = getClass().getSimpleName();
        String simpleName2 = getClass().getSimpleName();
        Bundle bundle = new Bundle();
        // Both screen_name and screen_class carry the normalized simple class name.
        bundle.putString("screen_name", FirebaseUtils.normalize(simpleName));
        bundle.putString("screen_class", FirebaseUtils.normalize(simpleName2));
        analytics.logEvent("screen_view", bundle);
        if (isAboutScreen()) {
            ThemeMode themeMode2 = this.themeMode;
            // The About screen is recreated when the saved theme differs from the one applied in
            // onCreate, so applyThemeByMode runs again.
            if (themeMode2 != SettingsUtil.getTheme()) {
                recreate();
            }
        }
        if (isPasswordSetting()) {
            ProtocolState instance = ProtocolState.getInstance();
            // The password screen opens only when a password is set and the ProtocolState flag is
            // true; results for requests 108 and 110 clear that flag.
            if (ProtocolState.isPasswordSet() && instance.flag) {
                BaseActivity baseActivity = hostActivity;
                ProtocolState.launchPasswordActivity(baseActivity);
            }
        }
    }

    @Override
    public void onActivityReenter(int requestCode, Intent intent) {
        super.onActivityReenter(requestCode, intent);
        if (intent != null) {
            intent.setExtrasClassLoader(getClassLoader());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A resultCode of -1 is Activity.RESULT_OK.
        switch (requestCode) {
            case 107:
                // For request 107, any result other than OK sends the password setting screen to
                // MainActivity and finishes any other screen.
                if (resultCode != -1) {
                    if (isPasswordSetting()) {
                        MainActivity.launch(hostActivity);
                        return;
                    } else {
                        finish();
                        return;
                    }
                }
                return;
            case 108:
                ZenroDorApplication zenroDorApplication = ZenroDorApplication.sharedInstance;
                // Clearing the flag stops the next onResume from opening the password screen.
                ProtocolState.getInstance().flag = false;
                return;
            case 110:
                ZenroDorApplication zenroDorApplication2 = ZenroDorApplication.sharedInstance;
                ProtocolState.getInstance().flag = false;
                // Only RESULT_OK passes the returned intent on to persistTreeUriPermission.
                if (resultCode == -1) {
                    AppUtils.persistTreeUriPermission(hostActivity, intent);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
