package app.zenrodor.activity;

import android.content.Context;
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

import butterknife.BindView;

import java.util.HashMap;
import java.util.concurrent.Executor;

import unnamed.ClientCall;
import unnamed.DialogHelper;
import unnamed.FallbackMailTask;
import unnamed.MailApp;
import unnamed.MailClient;
import unnamed.MailClientFactory;
import unnamed.MailSettings;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.ResetCodeSendListener;
import unnamed.ResultCallback2;
import unnamed.SettingsHelper;
import unnamed.SettingsUtil;
import unnamed.TaskRunner;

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
    return mActivity.getColor(R.color.colorMain);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 106 && resultCode == RESULT_OK) {
      MultiTypeHolder.instance.putString("key_pref_reset_code", null);
      ((SharedPreferences) MultiTypeHolder.instance.prefs).edit().putLong("key_pref_time_to_send_reset_code", 0L).apply();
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
    mEmail.setText(getString(R.string.registered_email, SettingsUtil.getMaskedEmail()));
    mSendCodeBtn = findViewById(R.id.btnSendCode);
    mResetBtn = findViewById(R.id.btnReset);
    mCodeInput = findViewById(R.id.eTvInput);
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
        String savedCode = MultiTypeHolder.instance.getStringPref("key_pref_reset_code", null);
        long timeCode = MultiTypeHolder.instance.getLongPref("key_pref_time_to_send_reset_code");
        if (TextUtils.isEmpty(savedCode) || System.currentTimeMillis() - timeCode > 30 * 1000) {
          savedCode = MediaUtils.randomCode4();
          MultiTypeHolder.instance.putString("key_pref_reset_code", savedCode);

          SettingsHelper flags = new SettingsHelper((byte) 6);
          Context context = mActivity;
          String to = SettingsUtil.getEmail();
          ResultCallback2 callback = new ResultCallback2(this, (byte) 18);
          String database = context.getString(R.string.reset_code);

          HashMap<String, String> deviceInfo = new HashMap<>();
          String title = context.getString(R.string.reset_password).toUpperCase();
          String message = context.getString(R.string.mgs_mail_reset_code_sum);
          String code = (context.getString(R.string.code) + ": " + savedCode).toUpperCase();
          deviceInfo.put("template", "resetpassword");
          deviceInfo.put("v:title", title);
          deviceInfo.put("v:message", message);
          deviceInfo.put("v:code", code);

          // Send through the mail client; fall back to a standalone task if it is unavailable
          try {
            MailApp app = MailApp.getInstance();
            app.ensureInitialized();
            MailClient client = ((MailClientFactory) app.components.get(MailClientFactory.class)).getClient();
            MailSettings settings = new MailSettings();
            settings.interval = '<';
            MailSettings builtSettings = new MailSettings(settings);
            Executor executor = client.executor;
            TaskRunner.run(new ClientCall(client, builtSettings, (byte) 4), executor);
            client.start().addListener(new ResetCodeSendListener(flags, client, to, database, deviceInfo, callback));
          } catch (Exception e) {
            new FallbackMailTask(flags, null, to, database, deviceInfo, callback).execute();
          }
        } else {
          DialogHelper.getInstance().showToast(1, mActivity, getString(R.string.msg_email_sent_successfully));
        }
        return;
      }
      case R.id.btnReset: {
        String enteredCode = mCodeInput.getText().toString();
        String accessCode = MultiTypeHolder.instance.getStringPref("key_pref_reset_code", null);
        if (!TextUtils.isEmpty(enteredCode) && !TextUtils.isEmpty(accessCode)) {
          if (enteredCode.equals(accessCode)) {
            ProtocolState.getInstance();
            PasswordActivity.startForReset(mActivity, SettingsUtil.getLockMode());
          } else {
            Toast.makeText(mActivity, getString(R.string.wrong_access_code), Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(mActivity, getString(R.string.wrong_access_code), Toast.LENGTH_LONG).show();
        }
        return;
      }
    }
  }
}
