/*
 * Security settings screen. bindPreferences looks up the preferences and registers this fragment
 * as their change and click listener; updateSummaries shows the current lock mode, the password
 * level choices and the email. A lock mode or password level change is never saved directly:
 * onPreferenceChange records it in pendingLockMode or pendingPassLevel, opens a password screen
 * through InterstitialAdManager and returns false. onActivityResult applies the pending value when
 * request 106 reports success. Lock mode 1 shows the classic level and random keyboard options;
 * any other mode shows the pattern level and invisible mode options.
 */
package app.zenrodor.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.encrypt.CryptoUtils;
import app.gallery.media.AppSettings;
import fingerprint.FingerprintHelper;
import helper.ExceptionHelper;
import manager.InterstitialAdManager;
import prefs.Prefs;

public class SecuritySettingsFragment extends PreferenceBaseFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public CheckBoxPreference invisibleModePref;
    public Preference securePathPref;
    public ListPreference lockModePref;
    public ListPreference classicPassLevelPref;
    public ListPreference patternPassLevelPref;
    public CheckBoxPreference randomKeyboardPref;
    public Preference fingerprintPref;
    public Preference emailPref;
    public PreferenceScreen preferenceScreen;

    /**
     * A value of 0 means no lock mode switch is waiting; onPreferenceChange sets it, and
     * onActivityResult clears it on success or cancel of request 106.
     */
    public int pendingLockMode;
    /**
     * A value of -1 means no level is waiting; otherwise it holds the chosen list index, applied
     * after a successful request 106.
     */
    public int pendingPassLevel = -1;

    @Override
    public final int getPreferencesResId() {
        return 2132213766;
    }

    @Override
    public final void bindPreferences() {
        fingerprintPref = findPreference("keyFinger");
        FingerprintManager fingerprintManager = FingerprintHelper.getManager(
                activity.getApplicationContext());
        // The fingerprint entry is removed before preferenceScreen is cached, and nothing in this
        // class adds it back.
        if (fingerprintManager == null || !FingerprintHelper.isAvailable(fingerprintManager)) {
            getPreferenceScreen().removePreference(fingerprintPref);
        }
        preferenceScreen = getPreferenceScreen();

        lockModePref = (ListPreference) findPreference("keyLockMode");
        lockModePref.setOnPreferenceChangeListener(this);

        classicPassLevelPref = (ListPreference) findPreference("keyPassLevelClassic");
        patternPassLevelPref = (ListPreference) findPreference("keyPassLevelPattern");
        classicPassLevelPref.setOnPreferenceChangeListener(this);
        patternPassLevelPref.setOnPreferenceChangeListener(this);

        findPreference("keyChangePass").setOnPreferenceClickListener(this);

        randomKeyboardPref = (CheckBoxPreference) findPreference("keyRandomKeyboard");
        invisibleModePref = (CheckBoxPreference) findPreference("keyInvisibleMode");
        emailPref = findPreference("keyEmail");

        securePathPref = findPreference("keySecurePath");
        // The summary is a label string followed, on its own line, by the path of
        // CryptoUtils.galleryDir, which a click on this entry opens.
        String path = getString(2131952173) + "\n" +
                CryptoUtils.galleryDir.getPath();
        securePathPref.setSummary(path);
        securePathPref.setOnPreferenceClickListener(this);
    }

    @Override
    public final void updateSummaries() {
        updateLockModeSummary();
        updatePassLevelEntries();
        // Only one option of each pair stays on screen; onActivityResult swaps the pairs when the
        // lock mode changes.
        if (AppSettings.getLockMode() == 1) {
            preferenceScreen.removePreference(patternPassLevelPref);
            preferenceScreen.removePreference(invisibleModePref);
        } else {
            preferenceScreen.removePreference(classicPassLevelPref);
            preferenceScreen.removePreference(randomKeyboardPref);
        }
        String email = AppSettings.getEmail();
        // The email summary is replaced only for a non-empty address; otherwise the summary from
        // the XML stays.
        if (!TextUtils.isEmpty(email)) {
            emailPref.setSummary(email);
        }
    }

    public final void updatePassLevelEntries() {
        int dp3 = 3;
        int dp4 = 4;
        int dp5 = 5;
        int dp6 = 6;
        // Classic entries fill one format string with 4, 5 and 6. Their stored values are the list
        // indexes "0" to "2", the same indexes onPreferenceChange maps to 4, 5 and 6.
        String col1 = activity.getString(2131952073, dp4 + "");
        String col2 = activity.getString(2131952073, dp5 + "");
        String col3 = activity.getString(2131952073, dp6 + "");

        String[] classicEntries = new String[]{col1, col2, col3};
        String[] classicValues = new String[]{"0", "1", "2"};

        classicPassLevelPref.setEntryValues(classicValues);
        classicPassLevelPref.setEntries(classicEntries);
        ListPreference classic = classicPassLevelPref;
        // The stored string is used directly as an index into classicEntries, so it must be "0",
        // "1" or "2". The default "0" picks the entry built from 4, and a stored "2" picks the one
        // built from 6.
        int selectedIdx = Integer.valueOf(((SharedPreferences) Prefs.instance.preferences).getString("keyPassLevelClassic", "0"));
        classic.setSummary(classicEntries[selectedIdx]);

        // Pattern entries read as grid sizes 3 x 3, 4 x 4 and 5 x 5 for indexes 0 to 2, matching
        // the numbers onPreferenceChange passes for the pattern level.
        String pat1 = dp3 + " x " + dp3;
        String pat2 = dp4 + " x " + dp4;
        String pat3 = dp5 + " x " + dp5;

        String[] patternEntries = new String[]{pat1, pat2, pat3};
        String[] patternValues = new String[]{"0", "1", "2"};

        patternPassLevelPref.setEntryValues(patternValues);
        patternPassLevelPref.setEntries(patternEntries);
        ListPreference pattern = patternPassLevelPref;
        int patIdx = Integer.valueOf(((SharedPreferences) Prefs.instance.preferences).getString("keyPassLevelPattern", "0"));
        pattern.setSummary(patternEntries[patIdx]);
    }

    public final void updateLockModeSummary() {
        String[] modes = activity.getResources().
                getStringArray(2130903041);
        int mode = AppSettings.getLockMode();
        // Mode 1 shows the first string of the array resource, and any other mode shows the
        // second.
        if (mode == 1) {
            lockModePref.setSummary(modes[0]);
        } else {
            lockModePref.setSummary(modes[1]);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 106: password screen finished successfully
        if (requestCode == 106 && resultCode == -1) {
            // A non-zero pendingLockMode means the success belongs to a mode switch; otherwise it
            // is treated as a password or level change.
            if (pendingLockMode != 0) {
                // The mode is written to Prefs and also set on lockModePref, because
                // onPreferenceChange returned false and the list therefore never stored the choice
                // itself.
                Prefs.instance.putString("keyLockMode",
                        ExceptionHelper.toLockModeValue(pendingLockMode));
                lockModePref.setValue(ExceptionHelper.toLockModeValue(pendingLockMode));
                updateLockModeSummary();

                // The visible option pairs are swapped to match the new mode, the same split that
                // updateSummaries makes on load.
                if (pendingLockMode == 1) {
                    preferenceScreen.removePreference(patternPassLevelPref);
                    preferenceScreen.removePreference(invisibleModePref);
                    preferenceScreen.addPreference(classicPassLevelPref);
                    preferenceScreen.addPreference(randomKeyboardPref);
                } else {
                    preferenceScreen.removePreference(classicPassLevelPref);
                    preferenceScreen.removePreference(randomKeyboardPref);
                    preferenceScreen.addPreference(patternPassLevelPref);
                    preferenceScreen.addPreference(invisibleModePref);
                }

                Toast.makeText(activity,
                        activity.getString(2131951868),
                        0).show();
                // The reset stops a later success from being taken for another mode switch.
                pendingLockMode = 0;
            } else {
                Toast toast = Toast.makeText(activity,
                        activity.getString(2131952076), 0);
                toast.show();
                // When only the password was changed, pendingPassLevel is still -1 and only the
                // toast appears.
                if (pendingPassLevel != -1) {
                    // The level goes to whichever level list matches the current mode, then
                    // updatePassLevelEntries rebuilds both summaries from the stored values.
                    if (AppSettings.getLockMode() == 1) {
                        classicPassLevelPref.setValue(String.valueOf(pendingPassLevel));
                    } else {
                        patternPassLevelPref.setValue(String.valueOf(pendingPassLevel));
                    }
                    updatePassLevelEntries();
                    pendingPassLevel = -1;
                }
            }
        } else if (requestCode == 106) {
            // Password screen cancelled: the chosen lock mode is dropped.
            pendingLockMode = 0;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // This throws NullPointerException for a preference without a key before the switch is
        // reached.
        key.getClass();
        switch (key) {
            case "keyPassLevelPattern":
                int pos = Integer.parseInt((String) newValue);
                pendingPassLevel = pos;
                // The pattern index maps to 0→3, 1→4 and anything else→5; for example, the value
                // "1" passes 4.
                int numCols = pos == 0 ? 3 : (pos == 1 ? 4 : 5);
                InterstitialAdManager adMgr = InterstitialAdManager.getInstance();
                Activity act = activity;
                int lockMode = AppSettings.getLockMode();
                adMgr.getClass();
                InterstitialAdManager.startChangePassLevel(
                        act, lockMode, numCols);
                // Returning false keeps the old value on screen until onActivityResult applies
                // pendingPassLevel.
                return false;

            case "keyLockMode":
                int newMode = ExceptionHelper.parseLockMode((String) newValue);
                int currentMode = AppSettings.getLockMode();
                // Choosing the mode already in use opens no screen and leaves pendingLockMode
                // unchanged.
                if (newMode == currentMode) {
                    return false;
                }
                InterstitialAdManager adMgr2 = InterstitialAdManager.getInstance();
                Activity act2 = activity;
                adMgr2.getClass();
                InterstitialAdManager.startChangePassword(act2, newMode);
                // onActivityResult reads this value to decide whether a successful result means a
                // mode switch.
                pendingLockMode = newMode;
                return false;

            case "keyPassLevelClassic":
                int cpos = Integer.parseInt((String) newValue);
                pendingPassLevel = cpos;
                // The classic index maps to 0→4, 1→5 and anything else→6, one more than the
                // pattern mapping for the same index.
                int cols = cpos == 0 ? 4 : (cpos == 1 ? 5 : 6);
                InterstitialAdManager adMgr3 = InterstitialAdManager.getInstance();
                Activity act3 = activity;
                int lockMode3 = AppSettings.getLockMode();
                adMgr3.getClass();
                InterstitialAdManager.startChangePassLevel(
                        act3, lockMode3, cols);
                return false;

            default:
                return false;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        key.getClass();

        if (!key.equals("keySecurePath")) {
            // Change password opens the password screen for the current mode without setting
            // either pending value, so its success only shows the toast in onActivityResult.
            if (key.equals("keyChangePass")) {
                InterstitialAdManager adMgr = InterstitialAdManager.getInstance();
                Activity act = activity;
                int lockMode = AppSettings.getLockMode();
                adMgr.getClass();
                InterstitialAdManager.startChangePassword(act, lockMode);
            }
        } else {
            // The secure folder is offered as a file URI through a chooser with request code 108,
            // which onActivityResult does not handle.
            Uri uri = Uri.fromFile(CryptoUtils.galleryDir);
            Activity act = activity;
            // Lets a file:// URI be handed to other apps
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "resource/folder");
            act.startActivityForResult(Intent.createChooser(intent, act.getString(2131952068)), 108);
        }
        // False is returned for every key, so the click is reported as not consumed.
        return false;
    }
}
