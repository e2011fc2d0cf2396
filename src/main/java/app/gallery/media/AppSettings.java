/*
 * Reads user choices from the shared preferences held by Prefs.instance and turns stored strings
 * into int codes or a Theme, using a default when a key is absent. The static getters need only
 * Prefs.instance to be set. The instance methods also need the context field, which they use for
 * integer resources and the window service.
 */
package app.gallery.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import app.zenrodor.R;

import enums.ExceptionHelper;

import prefs.Prefs;

import theme.Theme;

public final class AppSettings {
    public static AppSettings instance;
    public Context context;
    public int cachedValue;
    public boolean screenSizeSet;
    /**
     * Smaller and larger real display dimension in pixels, zero until updateScreenSize runs.
     */
    public int shortSide;
    public int longSide;

    /**
     * LIST gives 1 and GRID, also the default when the key is absent, gives 2; any other stored
     * text throws IllegalArgumentException.
     */
    public static int getAlbumType() {
        int i;
        String string = ((SharedPreferences) Prefs.instance.preferences).getString("key_pref_album_type", "GRID");
        if (string == null) {
            throw new NullPointerException("Name is null");
        }
        if (string.equals("LIST")) {
            i = 1;
        } else {
            if (!string.equals("GRID")) {
                throw new IllegalArgumentException("No enum constant app.zenrodor.resource.AlbumType.".concat(string));
            }
            i = 2;
        }
        return i;
    }

    public static String getEmail() {
        return ((SharedPreferences) Prefs.instance.preferences).getString("key_pref_email", null);
    }

    public static String getMaskedEmail() {
        String email = getEmail();
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            StringBuilder sb = new StringBuilder();
            sb.append(email.charAt(0));
            int indexOf = email.indexOf("@") - 2;
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < indexOf; i++) {
                sb2.append("*");
            }
            sb.append(sb2.toString());
            if (email.indexOf("@") > 1) {
                sb.append(email.charAt(email.indexOf("@") - 1));
            }
            sb.append(email.substring(email.indexOf("@")));
            return sb.toString();
        }
        return getEmail();
    }

    public static int getLockMode() {
        return ExceptionHelper.parseLockMode(((SharedPreferences) Prefs.instance.preferences).getString("keyLockMode", "PIN"));
    }

    /**
     * Album lists and media lists keep separate sort keys, defaulting to NAME and DATE
     * respectively.
     */
    public static int getSortType() {
        return ExceptionHelper.parseSortType(((SharedPreferences) Prefs.instance.preferences).getString("key_pref_sort_type", "NAME"));
    }

    public static int getMediaSortType() {
        return ExceptionHelper.parseSortType(((SharedPreferences) Prefs.instance.preferences).getString("key_pref_sort_type_media", "DATE"));
    }

    public static Theme getTheme() {
        Prefs prefs = Prefs.instance;
        Theme light = Theme.LIGHT;
        Theme fromName = Theme.fromName(((SharedPreferences) prefs.preferences).getString("keyTheme", "LIGHT"));
        // If fromName yields null for the stored name, LIGHT is used instead.
        return fromName == null ? light : fromName;
    }

    /**
     * Stored index 1, the default, selects album_columns; any other value selects
     * album_columns_list.
     */
    public final int getAlbumColumns() {
        Context context2 = this.context;
        return ((SharedPreferences) Prefs.instance.preferences).getInt("key_pref_column_album_index", 1) == 1 ? context2.getResources().getInteger(R.integer.album_columns) : context2.getResources().getInteger(R.integer.album_columns_list);
    }

    public final int getGridColumns() {
        Context context2 = this.context;
        // Index 1 selects the small grid column count, 2 (the default) the medium one, and any
        // other value the large one.
        int i = ((SharedPreferences) Prefs.instance.preferences).getInt("key_pref_column_index", 2);
        return i != 1 ? i != 2 ? context2.getResources().getInteger(R.integer.grid_columns_large) : context2.getResources().getInteger(R.integer.grid_columns_medium) : context2.getResources().getInteger(R.integer.grid_columns_small);
    }

    public final void updateScreenSize() {
        Display defaultDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        int i = point.y;
        int i2 = point.x;
        // Assigning by size rather than by axis makes the pair independent of rotation: 1080x2400
        // and 2400x1080 both give shortSide 1080 and longSide 2400.
        if (i > i2) {
            this.longSide = i;
            this.shortSide = i2;
        } else {
            this.longSide = i2;
            this.shortSide = i;
        }
    }
}
