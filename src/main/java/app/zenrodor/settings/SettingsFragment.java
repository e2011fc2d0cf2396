/*
 * Builds the app's settings screen from the settings XML and reacts to edits of the theme,
 * language, trash, password and about entries. bindPreferences looks each entry up by its string
 * key and registers this fragment as its listener, so onPreferenceChange and onPreferenceClick
 * switch on those same keys. updateSummaries fills the language list's labels and sets the
 * language and theme summaries from stored settings. Theme and language changes restart the main
 * activity so the new choice applies on relaunch, while switching trash off asks for confirmation
 * first.
 */
package app.zenrodor.settings;

import app.zenrodor.R;
import app.zenrodor.task.DailyAlarmScheduler;
import unnamed.ActionClickListener;
import unnamed.DialogHelper;
import unnamed.LocaleResolver;
import unnamed.MultiTypeHolder;
import unnamed.SettingsUtil;
import unnamed.ThemeMode;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import app.zenrodor.activity.AboutActivity;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PasswordSettingActivivty;

import java.util.Locale;

public class SettingsFragment extends PreferenceBaseFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public ListPreference languagePref;
    public Preference passwordPref;

    public ListPreference themePref;

    public CheckBoxPreference trashPref;

    public SettingsFragment() {}

    public SettingsFragment(int ignored) {}

    @Override
    public final int getPreferencesResId() {
        return R.xml.settings;
    }

    @Override
    public final void bindPreferences() {
        // The key strings here must match both the settings XML and the switch cases below; a
        // missing key leaves a null reference that the following call dereferences.
        trashPref = (CheckBoxPreference) findPreference("prefTrash");
        // The number 15 is formatted into the summary string resource.
        trashPref.setSummary(getString(R.string.pref_trash_summary, 15));
        trashPref.setOnPreferenceChangeListener(this);

        passwordPref = findPreference("keyPassword");
        findPreference("keyAbout").setOnPreferenceClickListener(this);

        languagePref = (ListPreference) findPreference("keyLanguage");

        languagePref.setOnPreferenceChangeListener(this);
        passwordPref.setOnPreferenceClickListener(this);

        themePref = (ListPreference) findPreference("keyTheme");
        themePref.setOnPreferenceChangeListener(this);
    }

    public final void updateThemeSummary(String code) {
        ThemeMode theme = ThemeMode.fromName(code);
        if (theme != null) {
            if (theme == ThemeMode.AUTO) {
                themePref.setSummary(R.string.auto);
            } else if (theme == ThemeMode.SYSTEM) {
                themePref.setSummary(R.string.system_theme);
            } else if (theme == ThemeMode.LIGHT) {
                themePref.setSummary(R.string.light);
            } else if (theme == ThemeMode.DARK) {
                themePref.setSummary(R.string.dark);
            }
        } else {
            // unknown theme stored: reset to light
            MultiTypeHolder.altInstance.putString("keyTheme", "LIGHT");
            updateThemeSummary("LIGHT");
        }
    }

    @Override
    public final void updateSummaries(){
        String[] languages = activity.getResources().getStringArray(R.array.languages);
        String[] displayNames = new String[languages.length];

        // first entry is the system default and keeps its label
        displayNames[0] = languages[0];

        for (int i = 1; i < languages.length; i++) {
            // Other entries are locale tags turned into readable names, so the list shows names
            // instead of raw tags.
            Locale locale = LocaleResolver.parseLocaleTag(languages[i]);
            displayNames[i] = localeDisplayName(locale);
        }

        languagePref.setEntries(displayNames);

        // The language setting is stored as a numeric string, where "0" means system default; a
        // non-numeric value makes parseInt throw.
        int language = Integer.parseInt(MultiTypeHolder.altInstance.getStringPref("keyLanguage", "0"));

        if(language == 0){
            languagePref.setSummary(R.string.system_default);
        } else {
            // Shows the current default locale, which is what is in effect after the restart that
            // follows a language change.
            languagePref.setSummary(localeDisplayName(Locale.getDefault()));
        }

        String theme = SettingsUtil.getTheme().toString();
        updateThemeSummary(theme);
    }

    public static String localeDisplayName(Locale locale) {
        // The language is named in its own locale, the country in the default one; with an English
        // default, Locale("fr", "CA") gives "français (Canada)".
        String language = locale.getDisplayLanguage(locale);
        String country = locale.getDisplayCountry();

        String displayName;
        if (!TextUtils.isEmpty(country)) {
            displayName = language + " (" + country + ")";
        } else {
            displayName = language;
        }
        return displayName;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        switch (key){
            case "keyTheme":
                if (ThemeMode.fromName((String) newValue) != null) {
                    MainActivity.restart(activity);
                    // Returning true lets the preference store the new value.
                    return true;
                }
                // falls through
            case "prefTrash":
                if(((boolean)newValue)){
                    DailyAlarmScheduler.getInstance(activity).scheduleDailyAlarm();
                    return true;
                }
                // Returns false, so the box stays checked while the dialog is shown.
                DialogHelper.getInstance().showConfirmDialog(activity, "", getString(R.string.settings_delete_on_hint), getString(R.string.ok), true, new ActionClickListener(this, (byte) 16));
                break;
            case "keyLanguage":
                // LocaleResolver reads the choice again on relaunch.
                MainActivity.restart(activity);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key){
            case "keyPassword":
                BaseActivity.launch(activity, PasswordSettingActivivty.class);
                break;
            case "keyAbout":
                BaseActivity.launch(activity, AboutActivity.class);
                break;
        }
        // Returning false leaves any further click handling to the preference itself.
        return false;
    }
}
