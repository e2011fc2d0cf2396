/*
 * Password settings screen: lets the user switch between PIN and pattern lock, choose the PIN
 * length or pattern grid size, change the password and open the vault folder. An edit is not saved
 * when it is made. onPreferenceChange starts PasswordHelper setup, records what is pending in
 * mPasswordType or mPasswordLevelValue, and returns false so the list keeps its old value.
 * onActivityResult applies the pending change only when request code 106 comes back with
 * RESULT_OK. It then refreshes the summaries and swaps which mode-specific preferences appear.
 */
package app.zenrodor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.fingerprint.FingerprintUiHelper;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.password.LockMode;
import app.zenrodor.password.PasswordHelper;
import app.zenrodor.util.Pref;
import app.zenrodor.util.Utils;

public class PasswordSettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public PreferenceScreen mPreferenceScreen;
    public ListPreference mListPrefMode;
    public ListPreference mListPrefPasswordLevelPattern;
    public ListPreference mListPrefPasswordLevelClassic;
    public CheckBoxPreference mPrefInvisibleMode;
    public CheckBoxPreference mPrefRandomKeyboard;
    public Preference mEPrefEmail;
    public Preference mChangePass;
    public Preference mPrefFinger;
    public Preference mPrefSecurePath;

    /**
     * The lock mode awaiting confirmation. When it is non-null, the next successful result is
     * treated as a mode change rather than a password change.
     */
    public LockMode mPasswordType;
    /**
     * Index of the chosen password level, -1 when no level change is pending.
     */
    public int mPasswordLevelValue = -1;

    @Override
    public int getContentView() {
        return R.xml.password;
    }

    /**
     * Maps a pattern level index to the grid side: 0 gives 3, 1 gives 4, and any other value gives
     * 5, matching the "3 x 3" to "5 x 5" entries.
     */
    public int getMatrixNumbers(int value) {
        if (value == 0) {
            return 3;
        } else if (value == 1) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Maps a PIN level index to a digit count: 0 gives 4, 1 gives 5, any other value gives 6,
     * matching the titles built in iniPasswordLevel.
     */
    public int getPasswordNumbers(int value) {
        if (value == 0) {
            return 4;
        } else if (value == 1) {
            return 5;
        } else {
            return 6;
        }
    }

    public final void iniPasswordLevel() {
        String[] passwordLevelTitle = new String[]{
                mActivity.getString(R.string.password_numbers, "4"),
                mActivity.getString(R.string.password_numbers, "5"),
                mActivity.getString(R.string.password_numbers, "6")
        };
        String[] passwordLevelValue = new String[]{"0", "1", "2"};

        // classic
        mListPrefPasswordLevelClassic.setEntryValues(passwordLevelValue);
        mListPrefPasswordLevelClassic.setEntries(passwordLevelTitle);
        // The stored level is used as an array index, so it must be between 0 and 2 or this
        // throws.
        mListPrefPasswordLevelClassic.setSummary(passwordLevelTitle[SettingHelper.getInstance().getValuePasswordNumbers()]);

        // pattern
        passwordLevelTitle = new String[]{
                "3 x 3",
                "4 x 4",
                "5 x 5"
        };
        passwordLevelValue = new String[]{"0", "1", "2"};
        mListPrefPasswordLevelPattern.setEntryValues(passwordLevelValue);
        mListPrefPasswordLevelPattern.setEntries(passwordLevelTitle);
        mListPrefPasswordLevelPattern.setSummary(passwordLevelTitle[SettingHelper.getInstance().getValueMatrixNumbers()]);
    }

    @Override
    public void initData() {
        initLockMode();

        // level
        iniPasswordLevel();
        // Only the preferences for the current mode stay on screen. The removed ones are still
        // held in fields, so onChangedLockMode can add them back.
        if (SettingHelper.getInstance().getLockMode() == LockMode.PIN) {
            mPreferenceScreen.removePreference(mListPrefPasswordLevelPattern);
            mPreferenceScreen.removePreference(mPrefInvisibleMode);
        } else {
            mPreferenceScreen.removePreference(mListPrefPasswordLevelClassic);
            mPreferenceScreen.removePreference(mPrefRandomKeyboard);
        }

        // email
        initEmail(SettingHelper.getInstance().getEmail());
    }

    public void initEmail(String value) {
        // An empty or null address leaves the summary from the XML unchanged.
        if (!TextUtils.isEmpty(value)) {
            mEPrefEmail.setSummary(value);
        }
    }

    public final void initLockMode() {
        String[] lockmode = mActivity.getResources().getStringArray(R.array.entriesMode);
        if (SettingHelper.getInstance().getLockMode() == LockMode.PIN) {
            mListPrefMode.setSummary(lockmode[0]);
        } else {
            mListPrefMode.setSummary(lockmode[1]);
        }
    }

    @Override
    public void initView() {
        mPrefFinger = findPreference("keyFinger");
        // Devices without fingerprint hardware lose the fingerprint option. This uses
        // getPreferenceScreen directly because mPreferenceScreen is assigned only below.
        if (!new FingerprintUiHelper(mActivity).isFingerprintSupported())
            getPreferenceScreen().removePreference(mPrefFinger);

        mPreferenceScreen = getPreferenceScreen();

        mListPrefMode = (ListPreference) findPreference("keyLockMode");
        mListPrefMode.setOnPreferenceChangeListener(this);

        mListPrefPasswordLevelClassic = (ListPreference) findPreference("keyPassLevelClassic");
        mListPrefPasswordLevelPattern = (ListPreference) findPreference("keyPassLevelPattern");
        mListPrefPasswordLevelClassic.setOnPreferenceChangeListener(this);
        mListPrefPasswordLevelPattern.setOnPreferenceChangeListener(this);

        mChangePass = findPreference("keyChangePass");
        mChangePass.setOnPreferenceClickListener(this);

        mPrefRandomKeyboard = (CheckBoxPreference) findPreference("keyRandomKeyboard");
        mPrefInvisibleMode = (CheckBoxPreference) findPreference("keyInvisibleMode");
        mEPrefEmail = findPreference("keyEmail");

        mPrefSecurePath = findPreference("keySecurePath");
        // The summary shows the label with the vault path on a second line.
        String text = getString(R.string.secure_path) + "\n" + CryptoUtils.vaultDir.getPath();
        mPrefSecurePath.setSummary(text);
        mPrefSecurePath.setOnPreferenceClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the pending markers as they are, and the
        // next edit overwrites them.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            if (mPasswordType != null) {
                // The mode is written to preferences here, since onPreferenceChange rejected the
                // list change. setValue then brings the list's selection in line.
                Pref.getInstance().setString("keyLockMode", mPasswordType.toString());
                mListPrefMode.setValue(mPasswordType.toString());
                initLockMode();
                onChangedLockMode(mPasswordType);

                Toast.makeText(mActivity, mActivity.getString(R.string.lock_mode_was_changed), Toast.LENGTH_SHORT).show();
                // Clears the pending mode so a later result counts as a password change.
                mPasswordType = null;
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.password_was_changed), Toast.LENGTH_SHORT).show();
                // A value of -1 means only the password changed, as after "keyChangePass".
                if (mPasswordLevelValue != -1) {
                    onPasswordLevelChanged();
                    mPasswordLevelValue = -1;
                }
            }
        }
    }

    /**
     * Swaps the mode-specific preferences: PIN shows the digit-count list and the random keyboard,
     * pattern shows the grid-size list and invisible mode.
     */
    public final void onChangedLockMode(LockMode lockMode) {
        if (lockMode == LockMode.PIN) {
            mPreferenceScreen.removePreference(mListPrefPasswordLevelPattern);
            mPreferenceScreen.removePreference(mPrefInvisibleMode);
            mPreferenceScreen.addPreference(mListPrefPasswordLevelClassic);
            mPreferenceScreen.addPreference(mPrefRandomKeyboard);
        } else {
            mPreferenceScreen.removePreference(mListPrefPasswordLevelClassic);
            mPreferenceScreen.removePreference(mPrefRandomKeyboard);

            mPreferenceScreen.addPreference(mListPrefPasswordLevelPattern);
            mPreferenceScreen.addPreference(mPrefInvisibleMode);
        }
    }

    /**
     * Writes the confirmed level into the list for the current mode, then rebuilds both level
     * summaries from the stored settings.
     */
    public final void onPasswordLevelChanged() {
        if (SettingHelper.getInstance().getLockMode() == LockMode.PIN) {
            mListPrefPasswordLevelClassic.setValue(String.valueOf(mPasswordLevelValue));
        } else {
            mListPrefPasswordLevelPattern.setValue(String.valueOf(mPasswordLevelValue));
        }

        iniPasswordLevel();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String key = preference.getKey();
        switch (key) {
            case "keyPassLevelClassic":
                mPasswordType = null;
                // The value is the entry index as a string; for example "2" becomes level 2, which
                // getPasswordNumbers turns into 6 digits.
                mPasswordLevelValue = Integer.parseInt((String) value);

                int numbers = getPasswordNumbers(mPasswordLevelValue);
                PasswordHelper.getInstance().setup(mActivity, SettingHelper.getInstance().getLockMode(), numbers);
                break;
            case "keyPassLevelPattern":
                mPasswordType = null;
                mPasswordLevelValue = Integer.parseInt((String) value);

                // For example "1" gives a grid side of 4.
                numbers = getMatrixNumbers(mPasswordLevelValue);
                PasswordHelper.getInstance().setup(mActivity, SettingHelper.getInstance().getLockMode(), numbers);
                break;
            case "keyLockMode":
                LockMode lockMode = LockMode.valueOf((String) value);
                // Choosing the mode that is already active is rejected without starting setup.
                if (lockMode == SettingHelper.getInstance().getLockMode())
                    return false;

                PasswordHelper.getInstance().setup(mActivity, lockMode);
                mPasswordType = lockMode;
                // Clears any level left from an earlier unconfirmed change.
                mPasswordLevelValue = -1;
                break;
        }

        // Always false, so no list value is saved here; onActivityResult applies it after setup
        // succeeds.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case "keyChangePass":
                // Both markers are cleared so the result is reported only as a password change.
                mPasswordType = null;
                mPasswordLevelValue = -1;
                PasswordHelper.getInstance().setup(mActivity, SettingHelper.getInstance().getLockMode());
                break;
            case "keySecurePath":
                // Opens the vault directory through Utils.openFile.
                Uri uri = Uri.fromFile(CryptoUtils.vaultDir);
                Utils.openFile(mActivity, uri);
                break;
        }
        return false;
    }
}
