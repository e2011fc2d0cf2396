/*
 * Lets the user pick a lock type and opens PasswordActivity setup for it: the PIN, pattern and
 * calculator buttons set lockMode to 1, 2 and 3. When the setup returns with request code 106 and
 * RESULT_OK, a mode is chosen and ProtocolState reports a password set, the mode is stored under
 * keyLockMode and this screen finishes with RESULT_OK. lockMode survives recreation through the
 * saved-state bundle as a string. Back and toolbar navigation both launch MainActivity.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.BindView;

import unnamed.CursorUtils2;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;

public class SetupPassActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    /**
     * 0 means no type has been chosen yet. Both onActivityResult and onSaveInstanceState ignore 0.
     */
    public int lockMode;

    @Override
    public final boolean handleBackPressed() {
        MainActivity.launch(hostActivity);
        return true;
    }

    public final void onToolbarNavigation() {
        MainActivity.launch(hostActivity);
    }

    public final void initData() {
    }

    @Override
    public final int getContentLayout() {
        return R.layout.activity_setup_password;
    }

    @Override
    public final void onAfterViewsBound() {
        String title = MediaUtils.capitalizeWords(getString(R.string.setup_password));
        mTvTitle.setText(title);
        findViewById(R.id.btnPIN).setOnClickListener(this);
        findViewById(R.id.btnPattern).setOnClickListener(this);
        findViewById(R.id.btnCalculator).setOnClickListener(this);
    }

    @Override
    public final void updateSystemUi(Configuration configuration) {
        // The base update runs first so that colorMain overrides whatever it set for both bars.
        super.updateSystemUi(configuration);
        Window w = getWindow();
        w.setStatusBarColor(getColor(R.color.colorMain));
        w.setNavigationBarColor(getColor(R.color.colorMain));
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorMain);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancelled setup, or one without a chosen mode, leaves
        // this screen open.
        if (requestCode == 106 && resultCode == RESULT_OK && lockMode != 0) {
            ProtocolState.getInstance();
            // Returning OK without a stored password leaves keyLockMode unchanged and keeps this
            // screen open.
            if (ProtocolState.isPasswordSet()) {
                // Stored in the same string form that onSaveInstanceState writes and parseLockMode
                // reads back.
                MultiTypeHolder.altInstance.putString("keyLockMode", CursorUtils2.lockModeToString(lockMode));
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPIN:
                // Set before launching so that onActivityResult knows which mode the returning
                // setup was for.
                lockMode = 1;
                ProtocolState.getInstance();
                PasswordActivity.startSetupActivity(hostActivity, lockMode);
                break;
            case R.id.btnPattern:
                lockMode = 2;
                ProtocolState.getInstance();
                PasswordActivity.startSetupActivity(hostActivity, lockMode);
                break;
            case R.id.btnCalculator:
                lockMode = 3;
                ProtocolState.getInstance();
                PasswordActivity.startSetupActivity(hostActivity, lockMode);
                break;
        }
    }

    private static final String EXTRA_LOCK_MODE = "setup_pass_lock_mode";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so the mode is in place before base-class setup runs.
        if (savedInstanceState != null) {
            String s = savedInstanceState.getString(EXTRA_LOCK_MODE);
            if (s != null) lockMode = CursorUtils2.parseLockMode(s);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written for 0, so a restore with no saved string keeps the default 0.
        if (lockMode != 0)
            outState.putString(EXTRA_LOCK_MODE, CursorUtils2.lockModeToString(lockMode));
    }

}
