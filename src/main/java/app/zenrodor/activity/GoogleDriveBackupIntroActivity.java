package app.zenrodor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import app.zenrodor.R;
import unnamed.a61;
import unnamed.ap7;
import unnamed.CharSplitStrategy;
import unnamed.bj3;
import unnamed.c64;
import unnamed.VariantHolder;
import unnamed.d25;
import unnamed.d9;
import unnamed.DriveBackupPrefs;
import unnamed.ji3;
import unnamed.ErrorReporter;
import unnamed.r16;
import unnamed.PurchaseManager;
import unnamed.DriveClient;
import unnamed.wd1;
import unnamed.DriveBackupManager;
import unnamed.y8;
import unnamed.DriveClientCompanion;

public class GoogleDriveBackupIntroActivity extends BaseActivity {
    public boolean signInInProgress;
    public boolean pendingSignInAfterPremium;

    /**
     * Authorized only when premium, access was granted before, and the cached sign-in account has
     * the Drive scope.
     */
    public static boolean isBackupAuthorized(Context context) {
        if (!PurchaseManager.isPremium(context)
                || !CharSplitStrategy.INSTANCE.getBooleanPref(
                "pref_drive_backup_access_granted",
                false)) {
            return false;
        }
        DriveClientCompanion companion = DriveClient.Companion;
        VariantHolder holder = VariantHolder.getInstance(context);
        GoogleSignInAccount account;
        // The account is read under the holder's lock.
        synchronized (holder) {
            account = (GoogleSignInAccount) holder.signInAccount;
        }
        return DriveClient.hasDriveScope(account);
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, GoogleDriveBackupIntroActivity.class);
        // Request code 114. This screen returns RESULT_OK once access is set up.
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
        // Already authorized: return RESULT_OK at once without showing the intro.
        if (isBackupAuthorized(mActivity)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.btn_sign_in)
    public void onClickSignIn() {
        if (!PurchaseManager.isPremium(mActivity)) {
            // Not premium: remember the sign-in and resume it in onResume after the premium
            // screen.
            pendingSignInAfterPremium = true;
            BaseActivity.launch(mActivity, PremiumActivity.class);
            return;
        }
        startSignIn();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super.onCreate so the flag is already set when base class start-up
            // runs.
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
        // signInInProgress keeps a later resume from launching a second sign-in.
        if (pendingSignInAfterPremium && PurchaseManager.isPremium(mActivity) && !signInInProgress) {
            pendingSignInAfterPremium = false;
            startSignIn();
        }
    }

    public final void startSignIn() {
        signInInProgress = true;
        ji3 client = DriveClient.getSignInClient(mActivity);
        y8 options = client.x;
        Context context = client.n;
        int mode = client.e();
        // index is mode - 1, so mode 3 uses the fallback intent, mode 4 the plain one, and any
        // other mode the no-implementation action.
        int index = mode - 1;
        // Mode 0 is rejected: throw null raises a NullPointerException.
        if (mode == 0) {
            throw null;
        }
        // Picks the sign-in intent that matches the client's implementation mode
        Intent intent;
        if (index != 2) {
            if (index != 3) {
                GoogleSignInOptions signInOptions = (GoogleSignInOptions) options;
                bj3.a.e("getNoImplementationSignInIntent()");
                intent = bj3.a(context, signInOptions);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = bj3.a(context, (GoogleSignInOptions) options);
            }
        } else {
            GoogleSignInOptions signInOptions = (GoogleSignInOptions) options;
            bj3.a.e("getFallbackSignInIntent()");
            intent = bj3.a(context, signInOptions);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // Request code 112 is matched in onActivityResult.
        startActivityForResult(intent, 112);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only sign-in results are handled, and signInInProgress is cleared only for them.
        if (requestCode != 112) {
            return;
        }
        signInInProgress = false;
        c64 logger = bj3.a;
        Status defaultStatus = Status.A;
        a61 result;
        // Without data or an account, the returned status or the default one is used. Only an
        // account yields the success status.
        if (data == null) {
            result = new a61(null, defaultStatus);
        } else {
            Status status = (Status) data.getParcelableExtra("googleSignInStatus");
            GoogleSignInAccount signedInAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
            if (signedInAccount == null) {
                result = new a61(null, status != null ? status : defaultStatus);
            } else {
                result = new a61(signedInAccount, Status.y);
            }
        }
        Status resultStatus = result.n;
        GoogleSignInAccount resultAccount;
        ap7 task;
        // The task succeeds only when the status is a success and an account is present.
        if (resultStatus.d() && (resultAccount = result.v) != null) {
            task = d25.m(resultAccount);
        } else {
            task = d25.l(wd1.t(resultStatus));
        }
        try {
            // Keeps the d9 catch below reachable for the compiler
            if (false) {
                throw (d9) null;
            }
            GoogleSignInAccount account = (GoogleSignInAccount) task.j();
            // Without the Drive scope, backup prefs are cleared and no result is set, so the
            // screen stays open.
            if (!DriveClient.hasDriveScope(account)) {
                DriveBackupPrefs.clearDriveBackupPrefs();
                Toast.makeText(mActivity, R.string.google_drive_backup_permission_required, Toast.LENGTH_LONG).show();
                return;
            }
            String accountKey = DriveClient.accountHash(account);
            String previousKey = CharSplitStrategy.INSTANCE.getPref("pref_drive_backup_account_key", "");
            String previousStorage = CharSplitStrategy.INSTANCE.getPref("pref_drive_backup_storage_mode", "");
            // Stored backup data is deleted when the account key is empty or changed, or the
            // storage mode is not "appDataFolder".
            if (TextUtils.isEmpty(accountKey)
                    || !TextUtils.equals(previousKey, accountKey)
                    || !TextUtils.equals(previousStorage, "appDataFolder")) {
                DriveBackupManager.deleteAllBackupData(mActivity);
            }
            // A null key is stored as "".
            CharSplitStrategy.INSTANCE.corePutString(
                    "pref_drive_backup_account_key", accountKey != null ? accountKey : "");
            CharSplitStrategy.INSTANCE.corePutString(
                    "pref_drive_backup_storage_mode", "appDataFolder");
            CharSplitStrategy.INSTANCE.corePutBoolean(
                    "pref_drive_backup_access_granted", true);
            setResult(Activity.RESULT_OK);
            finish();
        } catch (d9 e) {
            Status errorStatus = e.n;
            int code = errorStatus.n;
            // Codes 12501 and 16 are not reported. Prefs are cleared on every failure.
            if (code != 12501 && code != 16) {
                ErrorReporter.logDriveFailure("sign_in", "SIGN_IN_" + code, e);
            }
            DriveBackupPrefs.clearDriveBackupPrefs();
            String errorString;
            // Codes 12500 to 12502 get fixed text. Other codes are turned into text by r16.h.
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
                    errorString = r16.h(code);
                    break;
            }
            Toast.makeText(mActivity,
                    getString(R.string.google_drive_backup_sign_in_failed)
                            + " (" + errorString + ", " + code + ")",
                    Toast.LENGTH_LONG).show();
        }
    }
}
