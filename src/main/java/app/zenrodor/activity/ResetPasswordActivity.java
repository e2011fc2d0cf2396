/*
 * Screen that lets the user get back in by emailing a reset code to the registered address and
 * then checking the code typed in. The send button makes and stores a new code in preferences when
 * none is saved or more than 30 seconds have passed since the stored send time; otherwise it only
 * shows the sent toast. The reset button compares the typed code with the stored one and, on a
 * match, starts password setup in the current lock mode. When request 106 comes back with
 * RESULT_OK, the code and send time are reset and the screen closes.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.util.MailGun;

import butterknife.BindView;


import unnamed.DialogHelper;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.ResultCallback2;
import unnamed.SettingsUtil;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
  public static final int DEFAULT_VALUE = 0;
  public Button mSendCodeBtn, mResetBtn;
  public TextView mEmail;
  public EditText mCodeInput;
  @BindView(R.id.tvResetPass)
  TextView mTvResetPass;

  @Override
  public final boolean isPasswordSetting() {
    return false;
  }

  @Override
  public final int getContentLayout() {
    return R.layout.activity_reset_password;
  }

  @Override
  public final int getThemeBarColor() {
    return hostActivity.getColor(R.color.colorMain);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Resetting the send time to 0 makes the elapsed-time check in onClick pass on the next send,
    // so a fresh code is generated.
    if (requestCode == 106 && resultCode == RESULT_OK) {
      MultiTypeHolder.altInstance.putString("key_pref_reset_code", null);
      ((SharedPreferences) MultiTypeHolder.altInstance.target).edit().putLong("key_pref_time_to_send_reset_code", 0L).apply();
      finish();
    }
  }

  @Override
  public final void updateSystemUi(Configuration newConfig) {
    super.updateSystemUi(newConfig);

    Window window = getWindow();
    window.setStatusBarColor(getColor(R.color.colorMain));
    window.setNavigationBarColor(getColor(R.color.colorMain));
  }

  @Override
  public final void onAfterCreate() {
    String small = MediaUtils.capitalizeWords(getString(R.string.reset_password));
    mTvResetPass.setText(small);
    // mEmail is assigned only in onAfterViewsBound, so that hook must have run before this line.
    mEmail.setText(getString(R.string.registered_email, SettingsUtil.getMaskedEmail()));
    mSendCodeBtn = findViewById(R.id.btnSendCode);
    mResetBtn = findViewById(R.id.btnReset);
    mCodeInput = findViewById(R.id.eTvInput);
    // AllCaps upper-cases typed letters, so the comparison in onClick is made against upper-case
    // input.
    mCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    mCodeInput.requestFocus();

    mSendCodeBtn.setOnClickListener(this);
    mResetBtn.setOnClickListener(this);
  }

  @Override
  public final void onAfterViewsBound() {
    mEmail = findViewById(R.id.tvEmail);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnSendCode: {
        String savedCode = MultiTypeHolder.altInstance.getStringPref("key_pref_reset_code", null);
        long timeCode = MultiTypeHolder.altInstance.getLongPref("key_pref_time_to_send_reset_code");
        // Example with a code saved at send time T: a click at T+20000 ms reuses it, because 20000
        // is not above 30000, and only the toast is shown. A click at T+31000 ms makes a new code.
        if (TextUtils.isEmpty(savedCode) || System.currentTimeMillis() - timeCode > 30 * 1000) {
          savedCode = MediaUtils.randomCode4();
          MultiTypeHolder.altInstance.putString("key_pref_reset_code", savedCode);

          ResultCallback2 callback = new ResultCallback2(this, (byte) 18);
          // Send through the mail client; MailGun falls back to a standalone task if it is unavailable
          new MailGun().sendResetCode(hostActivity, SettingsUtil.getEmail(), savedCode, callback);
        } else {
          DialogHelper.showToastAt(1, hostActivity, getString(R.string.msg_email_sent_successfully));
        }
        return;
      }
      case R.id.btnReset: {
        String enteredCode = mCodeInput.getText().toString();
        String accessCode = MultiTypeHolder.altInstance.getStringPref("key_pref_reset_code", null);
        // Both codes must be non-empty. An empty entry or no stored code gets the same wrong-code
        // toast as a mismatch.
        if (!TextUtils.isEmpty(enteredCode) && !TextUtils.isEmpty(accessCode)) {
          if (enteredCode.equals(accessCode)) {
            ProtocolState.getInstance();
            // The stored code is not cleared here; it is reset only when onActivityResult sees
            // request 106 with RESULT_OK.
            PasswordActivity.startSetupActivity(hostActivity, SettingsUtil.getLockMode());
          } else {
            Toast.makeText(hostActivity, getString(R.string.wrong_access_code), Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(hostActivity, getString(R.string.wrong_access_code), Toast.LENGTH_LONG).show();
        }
        return;
      }
    }
  }
}
