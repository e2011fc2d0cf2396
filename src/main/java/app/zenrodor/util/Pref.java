/*
 * Wraps the app's default SharedPreferences in one process-wide instance with typed getters and
 * setters. init must run before getInstance, which otherwise returns null. Later init calls keep
 * the first instance and ignore their context.
 */
package app.zenrodor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref {

    public static Pref sIntance;

    public static Pref getInstance() {
        return sIntance;
    }

    public static Pref init(Context context) {
        if (sIntance == null) {
            sIntance = new Pref(context);
        }

        return sIntance;
    }

    public SharedPreferences mPreferences;

    public Pref(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    /**
     * apply changes the in-memory value at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean getBool(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void setBool(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

}
