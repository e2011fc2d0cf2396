/*
 * Holds screen metrics and reads or writes user settings through Pref. One shared instance is
 * created by init with the application context, and its constructor measures the display at once.
 * checkNotch later fills the notch and navigation-bar values from the window insets of a live
 * Activity. Most getters read a preference key with a default, then either return the value or map
 * a small stored index to a resource integer or a fixed count. The setters write the same keys
 * back. Until checkNotch completes, the notch and navigation-bar fields keep their defaults of
 * false and zero.
 */
package app.zenrodor.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.zenrodor.R;
import app.zenrodor.password.LockMode;
import app.zenrodor.resource.AlbumType;
import app.zenrodor.resource.SortType;
import app.zenrodor.resource.Theme;
import app.zenrodor.util.Pref;

import java.util.List;

public class SettingHelper {
    /**
     * Null until init runs; getInstance returns it as is, so a caller that runs before init gets
     * null.
     */
    public static SettingHelper sInstance;
    
    /**
     * Longer side of the real display in pixels, set by updateScreenSize whatever the orientation;
     * mWidth holds the shorter side.
     */
    public int mHeight;
    public int mWidth;

    /**
     * Written only by checkNotch. It stays false, and the height stays zero, below Android P or
     * when no cutout is reported.
     */
    public boolean mIsNotch = false;
    public int mNotchHeight = 0;
    /**
     * Bottom system-window inset, set by checkNotch whenever insets are available, on any Android
     * version.
     */
    public int mNavigationBarHeight = 0;

    public Context mContext;

    public SettingHelper(Context context) {
        this.mContext = context;

        updateScreenSize();
    }

    public static void init(Context context) {
        // Only the first call builds the instance; later calls are ignored even with a different
        // context. The application context is kept so the long-lived singleton does not hold the
        // passed Activity alive.
        if (sInstance == null) {
            sInstance = new SettingHelper(context.getApplicationContext());
        }
    }

    public static SettingHelper getInstance() {
        return sInstance;
    }

    public interface OnCheckNotch {
        void onCheckCompleted();
    }

    /**
     * Reads the notch and navigation-bar sizes, then calls callback once on each path, including
     * when the insets or the cutout are missing.
     */
    public void checkNotch(Activity activity, OnCheckNotch callback) {
        final View decorView = activity.getWindow().getDecorView();
        // Posting defers the read until the decor view's message queue runs it, after the view is
        // normally attached; getRootWindowInsets returns null for a detached view.
        decorView.post(() -> {
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets == null) {
                callback.onCheckCompleted();
                return;
            }

            mNavigationBarHeight = insets.getSystemWindowInsetBottom();

            // DisplayCutout exists only from Android P, so older versions go straight to the
            // callback with the notch fields unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = insets.getDisplayCutout();

                if (cutout == null) {
                    callback.onCheckCompleted();
                    return;
                }

                List<Rect> rects = cutout.getBoundingRects();
                // A cutout with no bounding rectangles counts as no notch, but its safe top inset
                // is still stored.
                if (rects == null || rects.isEmpty()) {
                    mIsNotch = false;
                } else {
                    mIsNotch = true;
                }
                mNotchHeight = cutout.getSafeInsetTop();
            }

            callback.onCheckCompleted();
        });
    }

    public int getAlbumGridColumn() {
        // Stored index 1, which is also the default, selects the first grid resource; any other
        // value selects the second.
        int column = Pref.getInstance().getInt("key_pref_column_album_index", 1);
        if (column == 1) {
            return mContext.getResources().getInteger(R.integer.column_album_gird_1);
        }
        return mContext.getResources().getInteger(R.integer.column_album_gird_2);

    }

    public int getAlbumListColumn() {
        return mContext.getResources().getInteger(R.integer.column_album_list);
    }

    public int getAlbumListColumnLandscape() {
        return mContext.getResources().getInteger(R.integer.column_album_list_land);
    }

    public AlbumType getAlbumType() {
        // AlbumType.valueOf throws IllegalArgumentException if the stored name matches no
        // constant; GRID is the default passed.
        return AlbumType.valueOf(Pref.getInstance().getString("key_pref_album_type", AlbumType.GRID.toString()));
    }

    public String getEmail() {
        return Pref.getInstance().getString("key_pref_email", null);
    }

    public String getEmailStarChar() {
        String email = getEmail();

        // Null or empty addresses, and strings without an at sign, are returned unmasked.
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return getEmail();
        }
        return email.charAt(0) + getStar(email.indexOf("@") - 2) + email.substring(Math.max(1, email.indexOf("@") - 1));
    }

    public int getHeight() {
        return mHeight;
    }

    public int getIndexLang() {
        // The language index is stored as a string and parsed here; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(Pref.getInstance().getString("keyLanguage", "0"));
    }

    public LockMode getLockMode() {
        return LockMode.valueOf(Pref.getInstance().getString("keyLockMode", LockMode.PIN.toString()));
    }

    public int getMatrixNumbers() {
        // Maps stored level 0 to 3, level 1 to 4 and any other value to 5.
        int value = getValueMatrixNumbers();

        if (value == 0) {
            return 3;

        } else if (value == 1) {
            return 4;
        }
        return 5;
    }

    public int getMediaColumn() {
        // The stored index defaults to 2. Indexes 1 and 2 pick their matching column resources,
        // and any other value picks column_3.
        int column = Pref.getInstance().getInt("key_pref_column_index", 2);
        if (column == 1) {
            return mContext.getResources().getInteger(R.integer.column_1);
        } else if (column == 2) {
            return mContext.getResources().getInteger(R.integer.column_2);
        }
        return mContext.getResources().getInteger(R.integer.column_3);

    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    public int getPasswordNumbers() {
        // Maps stored level 0 to 4, level 1 to 5 and any other value to 6.
        int value = getValuePasswordNumbers();

        if (value == 0) {
            return 4;

        } else if (value == 1) {
            return 5;
        }
        return 6;
    }

    public SortType getSortType() {
        return SortType.valueOf(Pref.getInstance().getString("key_pref_sort_type", String.valueOf(SortType.NAME)));
    }

    public SortType getSortTypeMedia() {
        return SortType.valueOf(Pref.getInstance().getString("key_pref_sort_type_media", String.valueOf(SortType.DATE)));
    }

    /**
     * Returns num asterisks; zero or a negative num gives an empty string because the loop never
     * runs.
     */
    public final String getStar(int num) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < num; i++) {
            res.append("*");
        }
        return res.toString();
    }

    public Theme getTheme() {
        Pref pref = Pref.getInstance();

        Theme theme = Theme.forName(pref.getString("keyTheme", String.valueOf(Theme.LIGHT)));
        // Falls back to LIGHT when Theme.forName returns null for the stored name.
        return theme != null ? theme : Theme.LIGHT;
    }

    public int getValueMatrixNumbers() {
        // Stored as a string and parsed, so a non-numeric value throws NumberFormatException;
        // getMatrixNumbers maps the result.
        return Integer.valueOf(Pref.getInstance().getString("keyPassLevelPattern", "0"));
    }

    public int getValuePasswordNumbers() {
        // Same parsing as the pattern level; getPasswordNumbers maps the result.
        return Integer.valueOf(Pref.getInstance().getString("keyPassLevelClassic", "0"));
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isFingerprint() {
        // Passes true as the default, unlike the other flags in this class, which pass false.
        return Pref.getInstance().getBool("keyFinger", true);
    }

    public boolean isInvisibleMode() {
        return Pref.getInstance().getBool("keyInvisibleMode", false);
    }

    public boolean isNotch() {
        return mIsNotch;
    }


    public boolean isRandomKeyboard() {
        return Pref.getInstance().getBool("keyRandomKeyboard", false);
    }

    public boolean isShowHiddenAlbums() {
        return Pref.getInstance().getBool("prefIsShowHiddenAlbum", false);
    }

    public boolean isTrash() {
        return Pref.getInstance().getBool("prefTrash", false);
    }

    /**
     * Stores the index that getAlbumGridColumn maps to a resource, not a column count.
     */
    public void setAlbumGridColumnIndex(int column) {
        Pref.getInstance().setInt("key_pref_column_album_index", column);
    }

    public void setAlbumType(AlbumType type) {
        Pref.getInstance().setString("key_pref_album_type", type.toString());
    }

    public void setEmail(String email) {
        Pref.getInstance().setString("key_pref_email", email);
    }

    /**
     * Overrides the measured value until updateScreenSize runs again.
     */
    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setLockMode(LockMode lockMode) {
        Pref.getInstance().setString("keyLockMode", lockMode.toString());
    }

    /**
     * Stores the index that getMediaColumn maps to a resource, not a column count.
     */
    public void setMediaColumnIndex(int column) {
        Pref.getInstance().setInt("key_pref_column_index", column);
    }

    public void setSortType(SortType type) {
        Pref.getInstance().setString("key_pref_sort_type", type.toString());
    }

    public void setSortTypeMedia(SortType type) {
        Pref.getInstance().setString("key_pref_sort_type_media", type.toString());
    }

    public void setTheme(Theme theme) {
        Pref.getInstance().setString("keyTheme", theme.toString());
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * getRealSize measures the full display including system bars. The longer side is stored as
     * the height, so a landscape reading of 2340 by 1080 still gives mHeight 2340 and mWidth 1080.
     */
    public void updateScreenSize() {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point point = new Point();
        display.getRealSize(point);

        int height = point.y;
        int width = point.x;

        if (height > width) {
            mHeight = height;
            mWidth = width;
        } else {
            mHeight = width;
            mWidth = height;
        }
    }

}
