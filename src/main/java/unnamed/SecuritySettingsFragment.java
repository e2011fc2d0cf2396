/*
 * Drives the security settings screen: lock mode, password length or pattern size, fingerprint,
 * email and the secure folder path. Changing the lock mode or a level does not save it directly;
 * onPreferenceChange records a pending value, returns false so the list keeps its old value, and
 * opens the password setup activity. onActivityResult commits the pending value only when request
 * 106 comes back with RESULT_OK, and onSaveInstanceState and onCreate carry pending values across
 * recreation. The update methods use fields set in initPreferences, so they work only after it has
 * run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.encrypt.CryptoUtils;

public class SecuritySettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Lock mode awaiting confirmation by the setup activity; 0 means none is pending.
     */
    public int pendingLockMode;
    /**
     * Level index 0 to 2 awaiting confirmation; -1 means none is pending.
     */
    public int pendingPassLevel = -1;

    public Preference emailPreference;

    public CheckBoxPreference randomKeyboardPreference;
    public CheckBoxPreference invisibleModePreference;
    public ListPreference passLevelClassicPreference;
    public ListPreference passLevelPatternPreference;

    public ListPreference lockModePreference;

    public Preference fingerPreference;
    public Preference securePathPreference;
    /**
     * Screen the visibility helpers add to and remove from; set in initPreferences.
     */
    public PreferenceScreen preferenceScreen;

    /**
     * Finds the stored lock mode's string among valuesMode and shows the entry at the same index
     * as the summary; if nothing matches, the summary is left as it was. The loop stops at the
     * shorter array, so resource arrays of different lengths cannot index out of range.
     */
    public final void updateLockModeSummary() {
        String[] entriesMode = activity.getResources().getStringArray(R.array.entriesMode);
        String[] valuesMode = activity.getResources().getStringArray(R.array.valuesMode);

        int currentLockMode = SettingsUtil.getLockMode();

        for (int i = 0; i < valuesMode.length && i < entriesMode.length; i++) {
            if (CursorUtils2.lockModeToString(currentLockMode).equals(valuesMode[i])) {
                lockModePreference.setSummary(entriesMode[i]);
                break;
            }
        }
    }

    /**
     * Shows only the settings that fit the mode: 1 shows the classic level and random keyboard, 2
     * shows the pattern level and invisible mode, 3 hides all four, and any other value changes
     * nothing.
     */
    public final void updatePreferenceVisibility(final int lockMode) {
        if (lockMode == 1) {
            removePreferenceIfPresent(passLevelPatternPreference);
            removePreferenceIfPresent(invisibleModePreference);
            addPreferenceIfAbsent(passLevelClassicPreference);
            addPreferenceIfAbsent(randomKeyboardPreference);
        } else if (lockMode == 2) {
            removePreferenceIfPresent(passLevelClassicPreference);
            removePreferenceIfPresent(randomKeyboardPreference);
            addPreferenceIfAbsent(passLevelPatternPreference);
            addPreferenceIfAbsent(invisibleModePreference);
        } else if (lockMode == 3) {
            removePreferenceIfPresent(passLevelClassicPreference);
            removePreferenceIfPresent(passLevelPatternPreference);
            removePreferenceIfPresent(randomKeyboardPreference);
            removePreferenceIfPresent(invisibleModePreference);
        }
    }

    /**
     * Presence is checked by key, so adding a shown preference or removing an absent one does
     * nothing, and null references are ignored.
     */
    public final void addPreferenceIfAbsent(final Preference preference) {
        if (preference != null && preferenceScreen.findPreference(preference.getKey()) == null) {
            preferenceScreen.addPreference(preference);
        }
    }

    public final void removePreferenceIfPresent(final Preference preference) {
        if (preference != null && preferenceScreen.findPreference(preference.getKey()) != null) {
            preferenceScreen.removePreference(preference);
        }
    }

    /**
     * Rebuilds both level lists with values 0 to 2 and sets each summary from the stored index;
     * for example a stored classic value of 1 shows the five-digit entry and a stored pattern
     * value of 2 shows 5 x 5. The stored values must be 0, 1 or 2, the only indices the entry
     * arrays have.
     */
    public final void updatePassLevelSummaries() {
        String[] entriesClassic = {
                activity.getString(R.string.password_numbers, "4"),
                activity.getString(R.string.password_numbers, "5"),
                activity.getString(R.string.password_numbers, "6")
        };
        String[] valuesClassic = {"0", "1", "2"};
        passLevelClassicPreference.setEntryValues(valuesClassic);
        passLevelClassicPreference.setEntries(entriesClassic);
        // "0" is passed as the default, which selects the four-digit entry.
        passLevelClassicPreference.setSummary(entriesClassic[Integer.valueOf(MultiTypeHolder.altInstance.getStringPref("keyPassLevelClassic", "0"))]);

        // Update Pattern pass level summary
        String[] entriesPattern = {"3 x 3", "4 x 4", "5 x 5"};
        String[] valuesPattern = {"0", "1", "2"};
        passLevelPatternPreference.setEntryValues(valuesPattern);
        passLevelPatternPreference.setEntries(entriesPattern);
        passLevelPatternPreference.setSummary(entriesPattern[Integer.valueOf(MultiTypeHolder.altInstance.getStringPref("keyPassLevelPattern", "0"))]);
    }

    @Override
    public final int getPreferencesResId() {
        return R.xml.password;
    }

    /**
     * Looks up each preference by key and registers this fragment as change listener for the lock
     * mode and both level lists and as click listener for change password and secure path.
     */
    @Override
    public final void initPreferences() {
        // Check if fingerprint recognition is supported on this device
        fingerPreference = findPreference("keyFinger");
        Context applicationContext = activity.getApplicationContext();
        try {
            FingerprintContext fp = new FingerprintContext(applicationContext);
            BiometricManagerCompat manager = new BiometricManagerCompat(fp);
            int canAuthenticateResult = manager.canAuthenticate();
            // Results 0 and 11 keep the fingerprint option; any other result, or one of the caught
            // exceptions, removes it from the screen.
            if (!(canAuthenticateResult == 0 || canAuthenticateResult == 11)) {
                getPreferenceScreen().removePreference(fingerPreference);
            }
        } catch (SecurityException | IllegalArgumentException | IllegalStateException ex) {
            getPreferenceScreen().removePreference(fingerPreference);
        }

        preferenceScreen = getPreferenceScreen();
        lockModePreference = (ListPreference) findPreference("keyLockMode");
        lockModePreference.setOnPreferenceChangeListener(this);

        passLevelClassicPreference = (ListPreference) findPreference("keyPassLevelClassic");
        passLevelPatternPreference = (ListPreference) findPreference("keyPassLevelPattern");
        passLevelClassicPreference.setOnPreferenceChangeListener(this);
        passLevelPatternPreference.setOnPreferenceChangeListener(this);

        Preference changePassPreference = findPreference("keyChangePass");
        changePassPreference.setOnPreferenceClickListener(this);

        randomKeyboardPreference = (CheckBoxPreference) findPreference("keyRandomKeyboard");
        invisibleModePreference = (CheckBoxPreference) findPreference("keyInvisibleMode");
        emailPreference = findPreference("keyEmail");

        securePathPreference = findPreference("keySecurePath");
        // The summary shows the secure path label with the CryptoUtils base directory path on the
        // line below.
        String summary = getString(R.string.secure_path) + "\n" + CryptoUtils.baseDir.getPath();
        securePathPreference.setSummary(summary);
        securePathPreference.setOnPreferenceClickListener(this);
    }

    /**
     * Every path returns false, so the framework never stores the new value here; it is applied in
     * onActivityResult once setup succeeds.
     */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        switch (preference.getKey()) {
            case "keyLockMode": {
                int newLockMode = CursorUtils2.parseLockMode((String) newValue);
                // Picking the current mode opens nothing and leaves no pending value.
                if (newLockMode == SettingsUtil.getLockMode()) {
                    return false;
                }
                ProtocolState.getInstance();
                PasswordActivity.startSetupActivity(this.activity, newLockMode);
                // onActivityResult reads this to tell a confirmed mode change from a password
                // change.
                pendingLockMode = newLockMode;
                break;
            }
            case "keyPassLevelClassic":
                // The index is kept for onActivityResult while a digit count is sent to setup: 0
                // gives 4, 1 gives 5, any other value 6.
                pendingPassLevel = Integer.parseInt((String) newValue);
                int passLevelClassic;
                if (pendingPassLevel == 0) {
                    passLevelClassic = 4;
                } else {
                    passLevelClassic = pendingPassLevel == 1 ? 5 : 6;
                }
                ProtocolState.getInstance();
                PasswordActivity.startSetupActivityWithLevel(this.activity, SettingsUtil.getLockMode(), passLevelClassic);
                break;
            case "keyPassLevelPattern":
                // The pattern index maps to a grid size: 0 gives 3, 1 gives 4, any other value 5,
                // so index 1 opens setup for 4 x 4.
                pendingPassLevel = Integer.parseInt((String) newValue);
                int passLevelPattern;
                if (pendingPassLevel == 0) {
                    passLevelPattern = 3;
                } else {
                    passLevelPattern = pendingPassLevel == 1 ? 4 : 5;
                }
                ProtocolState.getInstance();
                PasswordActivity.startSetupActivityWithLevel(this.activity, SettingsUtil.getLockMode(), passLevelPattern);
                break;
        }

        return false;
    }

    /**
     * Refreshes summaries and visibility from stored settings; the email summary is replaced only
     * when a non-empty email is stored.
     */
    @Override
    public final void bindPreferences() {
        updateLockModeSummary();
        updatePassLevelSummaries();

        int lockMode = SettingsUtil.getLockMode();
        updatePreferenceVisibility(lockMode);

        String email = SettingsUtil.getEmail();
        if (!TextUtils.isEmpty(email)) {
            emailPreference.setSummary(email);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 106 with RESULT_OK (-1) commits anything. Any other result for request 106
        // clears the pending values, and other requests leave them as they are.
        if (requestCode == 106 && resultCode == -1) {
            // A pending lock mode takes priority: it is saved, pushed into the list, the screen is
            // rearranged for it, and only then is it cleared.
            if (pendingLockMode != 0) {
                MultiTypeHolder.altInstance.putString("keyLockMode", CursorUtils2.lockModeToString(pendingLockMode));
                lockModePreference.setValue(CursorUtils2.lockModeToString(pendingLockMode));
                updateLockModeSummary();
                updatePreferenceVisibility(pendingLockMode);
                Toast.makeText(this.activity, activity.getString(R.string.lock_mode_was_changed), Toast.LENGTH_SHORT).show();
                pendingLockMode = 0;
            } else {
                // With no pending mode, success is reported as a password change, whether it came
                // from change password or a level change.
                Toast.makeText(activity, activity.getString(R.string.password_was_changed), Toast.LENGTH_SHORT).show();
                if (pendingPassLevel != -1) {
                    // The level goes into the list that matches the current mode: the classic list
                    // for mode 1, the pattern list otherwise.
                    if (SettingsUtil.getLockMode() == 1) {
                        passLevelClassicPreference.setValue(String.valueOf(pendingPassLevel));
                    } else {
                        passLevelPatternPreference.setValue(String.valueOf(pendingPassLevel));
                    }
                    updatePassLevelSummaries();
                    pendingPassLevel = -1;
                }
            }
        } else if (requestCode == 106) {
            pendingLockMode = 0;
            pendingPassLevel = -1;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("keySecurePath")) {
            Uri selectedUri = Uri.fromFile(CryptoUtils.baseDir);
            Activity currentActivity = this.activity;
            // Replacing the VM policy with an empty one lifts StrictMode's check on handing a file
            // Uri to another app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(selectedUri, "resource/folder");
            currentActivity.startActivityForResult(Intent.createChooser(intent, currentActivity.getString(R.string.open)), 108);
        } else if (key.equals("keyChangePass")) {
            ProtocolState.getInstance();
            // No pending value is set, so a successful setup shows the password changed message.
            PasswordActivity.startSetupActivity(this.activity, SettingsUtil.getLockMode());
        }
        return false;
    }

    /**
     * Saves pending state so a recreated fragment can still apply the setup result; the lock mode
     * is written only when one is pending, the level always, including -1.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (pendingLockMode != 0) {
            bundle.putString("password_setting_type", CursorUtils2.lockModeToString(pendingLockMode));
        }
        bundle.putInt("password_setting_level_value", pendingPassLevel);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Restores pending values before the parent's onCreate; a missing or empty type leaves
        // pendingLockMode at 0, and a missing level gives -1.
        if (savedInstanceState != null) {
            String settingType = savedInstanceState.getString("password_setting_type");
            if (!TextUtils.isEmpty(settingType)) {
                pendingLockMode = CursorUtils2.parseLockMode(settingType);
            }
            pendingPassLevel = savedInstanceState.getInt("password_setting_level_value", -1);
        }
        super.onCreate(savedInstanceState);
    }
}
