package app.zenrodor.activity;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.encrypt.CryptoUtils;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

import unnamed.AccessCodeSendListener;
import unnamed.ClientCall;
import unnamed.DialogHelper;
import unnamed.EmailCallbacks;
import unnamed.FallbackMailTask;
import unnamed.MailApp;
import unnamed.MailClient;
import unnamed.MailClientFactory;
import unnamed.MailSettings;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;
import unnamed.PendingTask;
import unnamed.SettingsHelper;
import unnamed.TaskRunner;

public class SetupEmailActivity extends BaseActivity implements TextWatcher {

  public final ActivityCallbacks requestCallback = new ActivityCallbacks(this);
  @BindView(R.id.eTvInput)
  EditText mEInput;
  @BindView(R.id.btnNext)
  Button mBtnNext;
  @BindView(R.id.tvEmailWarning)
  TextView mTvEmail;

  public static void sendAccessCode(final BaseActivity activity, String email, final EmailCallbacks callback) {
    String s = !TextUtils.isEmpty(email) ? email.trim().toLowerCase(Locale.US) : null;

    String savedCode = SetupCodeActivity.getSavedAccessCode();
    long timeLastMailSend = MultiTypeHolder.instance.getLongPref("key_pref_time_to_send_access_code");
    boolean shouldSend = TextUtils.isEmpty(savedCode) || System.currentTimeMillis() - timeLastMailSend > 30 * 1000L;
    if (shouldSend) {
      savedCode = MediaUtils.randomCode4();
      MultiTypeHolder.instance.putString("key_pref_access_code", savedCode);

      SettingsHelper flags = new SettingsHelper((byte) 6);
      String to = s;
      String database = activity.getString(R.string.access_code);

      String title = activity.getString(R.string.welcome_to_1gallery);
      String message = activity.getString(R.string.mgs_mail_access_code_sum);
      String code = (activity.getString(R.string.code) + ": " + savedCode).toUpperCase();
      HashMap<String, String> deviceInfo = new HashMap<>();
      deviceInfo.put("template", "accesscode");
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
        PendingTask task = client.start();
        AccessCodeSendListener listener = new AccessCodeSendListener();
        listener.flags = flags;
        listener.client = client;
        listener.to = to;
        listener.subject = database;
        listener.params = deviceInfo;
        listener.callback = callback;
        task.addListener(listener);
      } catch (Exception e) {
        new FallbackMailTask(flags, null, to, database, deviceInfo, callback).execute();
      }
    } else {
      if (callback != null)
        callback.onSuccess();
      else {
        DialogHelper.getInstance().showToast(1, activity, activity.getString(R.string.msg_email_sent_successfully));
      }
    }
  }

  @Override
  public final int getContentLayout() {
    return R.layout.acitivty_setup_email;
  }

  @Override
  public final int getThemeBarColor() {
    return getColor(R.color.colorMain);
  }

  @Override
  public final boolean isHeaderHidden() {
    MainActivity.launch(mActivity);
    return true;
  }

  @Override
  public final void onAfterCreate() {
    String email = CryptoUtils.loadStoredKey();
    if (!TextUtils.isEmpty(email) && MediaUtils.isValidEmail(email)) {
      MultiTypeHolder.instance.putString("key_pref_email", email);
      // Email is valid
      if (MultiTypeHolder.instance.getBooleanPref("key_pref_is_access_code", false)) {
        PasswordSettingActivivty.launch(mActivity, SetupPassActivity.class);
      } else {
        PasswordSettingActivivty.launch(mActivity, SetupCodeActivity.class);
      }
      finish();
    }
  }

  @Override
  public final void onAfterViewsBound() {
    mEInput.addTextChangedListener(this);
  }

  @Override
  public final void updateSystemUi(Configuration newConfig) {
    super.updateSystemUi(newConfig);

    Window window = getWindow();
    window.setStatusBarColor(getColor(R.color.colorMain));
    window.setNavigationBarColor(getColor(R.color.colorMain));
  }

  @Override
  public final void finishSmart() {
    MainActivity.launch(mActivity);
  }

  @OnClick(R.id.btnNext)
  public void onClickBtnNext() {
    final String inputEmail = mEInput.getText().toString();
    final String s1 = !TextUtils.isEmpty(inputEmail) ? inputEmail.trim().toLowerCase(Locale.US) : null;
    if (MediaUtils.isValidEmail(s1)) {
      mEInput.setText(s1);
      mEInput.setSelection(s1.length());
      sendAccessCode(mActivity, s1, requestCallback);

    } else { // Case 1: Entered email is invalid.
      mTvEmail.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
  }
}
