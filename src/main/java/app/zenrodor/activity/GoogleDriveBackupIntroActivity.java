/*
 * Gets Google Drive backup access. Backup needs premium, a Google sign-in with Drive scope, and a
 * stored access flag. Without premium, the user is sent to PremiumActivity.
 * pendingSignInAfterPremium, which survives recreation through the instance state, makes onResume
 * start the sign-in once premium is active. A successful sign-in stores the account key, the
 * storage mode and the access flag, deletes old backup data when account or mode changed, and
 * finishes with RESULT_OK. A failure clears the backup prefs and shows a toast.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

import app.zenrodor.R;
import unnamed.CommonUtils2;
import unnamed.DriveBackup;
import unnamed.CommonUtils3;
import unnamed.MultiTypeHolder;
import unnamed.PurchaseManager;
import unnamed.DriveBackupManager;

public class GoogleDriveBackupIntroActivity extends BaseActivity {
    /**
     * Set when the sign-in intent is launched and cleared when the 112 result arrives. It stops
     * onResume from launching a second sign-in.
     */
    public boolean signInInProgress;
    /**
     * Set when sign-in was requested without premium, so sign-in can go on after the premium
     * screen returns.
     */
    public boolean pendingSignInAfterPremium;

    /**
     * All three must hold: premium, the stored access flag, and Drive scope on the last signed-in
     * account. The two cheaper checks come first.
     */
    public static boolean isBackupAuthorized(Context context) {
        if (!PurchaseManager.isPremium(context)
                || !MultiTypeHolder.altInstance.getBooleanPref(
                "pref_drive_backup_access_granted",
                false)) {
            return false;
        }
        // The account cached by the last sign-in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return DriveBackup.hasDriveScope(account);
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, GoogleDriveBackupIntroActivity.class);
        // Request code 114 goes back to the caller. onAfterCreate and a successful sign-in both
        // set RESULT_OK.
        activity.startActivityForResult(intent, 114);
    }

    @Override
    public final int getContentLayout() {
        return R.layout.google_drive_backup_intro_activity;
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorToolbarCloud);
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.google_drive_backup);
    }

    @Override
    public final void onAfterCreate() {
        // Already authorized, so the screen closes at once with RESULT_OK.
        if (isBackupAuthorized(hostActivity)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.btn_sign_in)
    public void onClickSignIn() {
        if (!PurchaseManager.isPremium(hostActivity)) {
            pendingSignInAfterPremium = true;
            BaseActivity.launch(hostActivity, PremiumActivity.class);
            return;
        }
        startSignIn();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate runs, so the flag is already set during base creation.
        if (savedInstanceState != null) {
            pendingSignInAfterPremium = savedInstanceState.getBoolean("pending_sign_in_after_premium", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("pending_sign_in_after_premium", pendingSignInAfterPremium);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before starting, so later resumes do not start sign-in again.
        if (pendingSignInAfterPremium && PurchaseManager.isPremium(hostActivity) && !signInInProgress) {
            pendingSignInAfterPremium = false;
            startSignIn();
        }
    }

    public final void startSignIn() {
        signInInProgress = true;
        GoogleSignInClient client = DriveBackup.buildSignInClient(hostActivity);
        // The client picks the sign-in intent that matches its implementation.
        Intent intent = client.getSignInIntent();
        startActivityForResult(intent, 112);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in result is handled here. Other request codes are left to super.
        if (requestCode != 112) {
            return;
        }
        signInInProgress = false;
        // The task succeeds only when the result carries a success status and an account;
        // otherwise it fails with the returned status.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // Signing in without Drive scope clears the backup prefs and keeps the screen open
            // with a toast.
            if (!DriveBackup.hasDriveScope(account)) {
                CommonUtils2.clearDriveBackupPrefs();
                Toast.makeText(hostActivity, R.string.google_drive_backup_permission_required, Toast.LENGTH_LONG).show();
                return;
            }
            String accountKey = DriveBackup.accountHash(account);
            String previousKey = MultiTypeHolder.altInstance.getStringPref("pref_drive_backup_account_key", "");
            String previousStorage = MultiTypeHolder.altInstance.getStringPref("pref_drive_backup_storage_mode", "");
            // Old backup data is deleted when the key is empty, differs from the stored key, or
            // the stored mode is not appDataFolder. The same account signing in again with the
            // mode already stored keeps its data; a different account deletes it.
            if (TextUtils.isEmpty(accountKey)
                    || !TextUtils.equals(previousKey, accountKey)
                    || !TextUtils.equals(previousStorage, "appDataFolder")) {
                DriveBackupManager.deleteAllBackupData(hostActivity);
            }
            // A null key is stored as an empty string.
            MultiTypeHolder.altInstance.putString(
                    "pref_drive_backup_account_key", accountKey != null ? accountKey : "");
            MultiTypeHolder.altInstance.putString(
                    "pref_drive_backup_storage_mode", "appDataFolder");
            MultiTypeHolder.altInstance.putBoolean(
                    "pref_drive_backup_access_granted", true);
            setResult(Activity.RESULT_OK);
            finish();
        } catch (ApiException e) {
            int code = e.getStatusCode();
            // 12501 is the code the switch below labels as cancelled; it and 16 are not logged.
            // The prefs are cleared for every failure code.
            if (code != 12501 && code != 16) {
                CommonUtils3.logDriveFailure("sign_in", "SIGN_IN_" + code, e);
            }
            CommonUtils2.clearDriveBackupPrefs();
            String errorString;
            // Codes 12500 to 12502 get fixed text. Other codes are turned into text by
            // CommonStatusCodes.
            switch (code) {
                case 12500:
                    errorString = "A non-recoverable sign in failure occurred";
                    break;
                case 12501:
                    errorString = "Sign in action cancelled";
                    break;
                case 12502:
                    errorString = "Sign-in in progress";
                    break;
                default:
                    errorString = CommonStatusCodes.getStatusCodeString(code);
                    break;
            }
            // The toast shows the text and the number. For example, code 12502 gives "(Sign-in in
            // progress, 12502)".
            Toast.makeText(hostActivity,
                    getString(R.string.google_drive_backup_sign_in_failed)
                            + " (" + errorString + ", " + code + ")",
                    Toast.LENGTH_LONG).show();
        }
    }
}
