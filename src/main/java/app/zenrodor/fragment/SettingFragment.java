/*
 * Main settings screen for theme, language, trash and the links to the password and about screens.
 * initView finds the preferences and attaches listeners. initData fills the language entries and
 * sets the theme and language summaries. onPreferenceChange decides for each key whether the new
 * value is kept. Theme and language changes restart MainActivity and are kept, and switching trash
 * on starts AlarmHelper. Switching trash off waits for a confirmation dialog, which writes the
 * setting itself.
 */
package app.zenrodor.fragment;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.activity.AboutActivity;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PasswordSettingActivivty;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.resource.Theme;
import app.zenrodor.util.AlarmHelper;
import app.zenrodor.util.DialogUtils;
import app.zenrodor.util.LangConfig;
import app.zenrodor.util.Pref;

import java.util.Locale;

public class SettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public Preference mPrefPassword, mPrefAbout;
    public ListPreference mPrefTheme, mPrefLanguage;
    public CheckBoxPreference mPrefTrash;

    @Override
    public int getContentView() {
        return R.xml.setting;
    }

    /**
     * Names the language in its own language and adds the country in the default locale. For
     * example, a French-Canada locale under an English default gives "français (Canada)". A locale
     * with no country gives just the name.
     */
    public final String getDisplayLanguage(Locale locale) {
        String name = locale.getDisplayLanguage(locale);
        String country = locale.getDisplayCountry();
        if (!TextUtils.isEmpty(country))
            return name + " (" + country + ")";

        return name;
    }

    @Override
    public void initData() {
        initLang();
        initTheme(SettingHelper.getInstance().getTheme().toString());
    }

    public final void initLang() {
        String[] langValue = mActivity.getResources().getStringArray(R.array.entriesLanguage);
        String[] entries = new String[langValue.length];
        // The first entry is copied unchanged from the array. Each later value is resolved to a
        // locale through LangConfig and shown by its name.
        entries[0] = langValue[0];
        for (int i = 1; i < langValue.length; ++i) {
            entries[i] = getDisplayLanguage(LangConfig.getInstance().getSettingLocale(langValue[i]));
        }

        mPrefLanguage.setEntries(entries);
        // language
        int language = Integer.parseInt(Pref.getInstance().getString("keyLanguage", "0"));
        if (language == 0) {
            mPrefLanguage.setSummary(R.string._default);
        } else {
            mPrefLanguage.setSummary(getDisplayLanguage(Locale.getDefault()));
        }
    }

    public final void initTheme(String value) {
        Theme theme = Theme.forName(value);
        if (theme != null) {
            if (theme == Theme.AUTO) {
                mPrefTheme.setSummary(R.string.theme_auto);
            } else if (theme == Theme.SYSTEM) {
                mPrefTheme.setSummary(R.string.theme_system);
            } else if (theme == Theme.LIGHT) {
                mPrefTheme.setSummary(R.string.theme_light);
            } else if (theme == Theme.DARK) {
                mPrefTheme.setSummary(R.string.theme_dark);
            }
        } else {
            // An unknown theme name is replaced by LIGHT, which is stored, and the method runs
            // again with that name to set the summary.
            SettingHelper.getInstance().setTheme(Theme.LIGHT);
            initTheme(Theme.LIGHT.toString());
        }
    }

    @Override
    public void initView() {
        mPrefTrash = (CheckBoxPreference) findPreference("prefTrash");
        mPrefTrash.setSummary(getString(R.string.trash_sum_2, 15));
        mPrefTrash.setOnPreferenceChangeListener(this);

        mPrefPassword = findPreference("keyPassword");

        mPrefAbout = findPreference("keyAbout");
        mPrefAbout.setOnPreferenceClickListener(this);

        mPrefLanguage = (ListPreference) findPreference("keyLanguage");
        mPrefLanguage.setOnPreferenceChangeListener(this);

        mPrefPassword.setOnPreferenceClickListener(this);

        mPrefTheme = (ListPreference) findPreference("keyTheme");
        mPrefTheme.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String pref_key = preference.getKey();

        switch (pref_key) {
            case "keyTheme":
                String themeName = (String) newValue;
                Theme newTheme = Theme.forName(themeName);
                // A known theme restarts MainActivity and returns true, so the new value is saved.
                // An unknown one falls through to return false and is rejected.
                if (newTheme != null) {
                    MainActivity.restart(mActivity);
                    return true;
                }

                break;
            case "prefTrash":
                boolean isTurnOnTrash = (boolean) newValue;
                // Turning trash on is accepted at once and starts the alarm.
                if (isTurnOnTrash) {
                    AlarmHelper.getInstance(mActivity).start();
                    return true;
                }

                // Turning trash off returns false, so the box stays checked unless the user
                // confirms. The dialog handler then writes false itself, unchecks the box, deletes
                // the trash and stops the alarm.
                DialogUtils.getInstance().showConfirmDialog(mActivity, "", getString(R.string.turn_of_the_trash_sum), getString(R.string.turn_of), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Pref.getInstance().setBool("prefTrash", false);
                        mPrefTrash.setChecked(false);

                        MainActivity.deleteTrash(ZenroDorApplication.getContext(), false);
                        AlarmHelper.getInstance(mActivity).stop();
                    }
                });
                break;
            case "keyLanguage":
                // Resets LangConfig and restarts MainActivity; returning true lets the new
                // language value be saved.
                LangConfig.getInstance().resetLang();
                MainActivity.restart(mActivity);
                return true;
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String pref_key = preference.getKey();
        switch (pref_key) {
            case "keyPassword":
                BaseActivity.launch(mActivity, PasswordSettingActivivty.class);
                // Returns false after launching the screen, leaving the click to default handling.
                return false;
            case "keyAbout":
                BaseActivity.launch(mActivity, AboutActivity.class);
                return false;
        }

        return false;
    }
}
