/*
 * First setup step: takes and normalises the user's email and sends it an access code, or skips
 * ahead when a valid email is already stored. sendAccessCode is also called from
 * SetupCodeActivity. It makes and stores a new code when none is saved or the last send was over
 * 30 seconds ago, and otherwise only reports success. On create, a stored email that passes
 * validation is saved under key_pref_email. The user then goes to password setup or to code entry,
 * depending on whether the code was already verified.
 */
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
import app.zenrodor.util.MailGun;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Locale;

import unnamed.DialogHelper;
import unnamed.MediaUtils;
import unnamed.MultiTypeHolder;

public class SetupEmailActivity extends BaseActivity implements TextWatcher {

  /**
   * Passed to sendAccessCode as its mail listener, so ActivityCallbacks has to implement
   * MailGun.OnSendMailListener.
   */
  public final ActivityCallbacks requestCallback = new ActivityCallbacks(this);
  @BindView(R.id.eTvInput)
  EditText mEInput;
  @BindView(R.id.btnNext)
  Button mBtnNext;
  @BindView(R.id.tvEmailWarning)
  TextView mTvEmail;

  public static void sendAccessCode(final BaseActivity activity, String email, final MailGun.OnSendMailListener callback) {
    String s = !TextUtils.isEmpty(email) ? email.trim().toLowerCase(Locale.US) : null;

    String savedCode = SetupCodeActivity.getSavedAccessCode();
    long timeLastMailSend = MultiTypeHolder.altInstance.getLongPref("key_pref_time_to_send_access_code");
    // Example with the last send at T and a saved code: at T+10000 ms, 10000 is not above 30000,
    // so no mail goes out. At T+45000 ms a new code is made.
    boolean shouldSend = TextUtils.isEmpty(savedCode) || System.currentTimeMillis() - timeLastMailSend > 30 * 1000L;
    if (shouldSend) {
      // The new code is stored before the mail is sent, so it replaces the old one even if sending
      // fails.
      savedCode = MediaUtils.randomCode4();
      MultiTypeHolder.altInstance.putString("key_pref_access_code", savedCode);

      // Send through the mail client; MailGun falls back to a standalone task if it is unavailable
      new MailGun().sendAccessCode(activity, s, savedCode, callback);
    } else {
      // With a listener, onSuccess decides what follows; without one, the success toast is shown
      // directly.
      if (callback != null)
        callback.onSuccess();
      else {
        DialogHelper.showToastAt(1, activity, activity.getString(R.string.msg_email_sent_successfully));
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
  public final boolean handleBackPressed() {
    MainActivity.launch(hostActivity);
    return true;
  }

  @Override
  public final void onAfterCreate() {
    // Navigation happens only for a non-empty, valid stored email; otherwise the screen stays for
    // manual entry.
    String email = CryptoUtils.loadStoredKey();
    if (!TextUtils.isEmpty(email) && MediaUtils.isValidEmail(email)) {
      MultiTypeHolder.altInstance.putString("key_pref_email", email);
      // Email is valid
      if (MultiTypeHolder.altInstance.getBooleanPref("key_pref_is_access_code", false)) {
        PasswordSettingActivivty.launch(hostActivity, SetupPassActivity.class);
      } else {
        PasswordSettingActivivty.launch(hostActivity, SetupCodeActivity.class);
      }
      // Finishing takes this step off the back stack, so backing out of the next screen does not
      // land here.
      finish();
    }
  }

  @Override
  public final void onAfterViewsBound() {
    // The three watcher methods have empty bodies, so typing triggers nothing yet.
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
    MainActivity.launch(hostActivity);
  }

  @OnClick(R.id.btnNext)
  public void onClickBtnNext() {
    final String inputEmail = mEInput.getText().toString();
    final String s1 = !TextUtils.isEmpty(inputEmail) ? inputEmail.trim().toLowerCase(Locale.US) : null;
    if (MediaUtils.isValidEmail(s1)) {
      // Writing back the normalised text and moving the cursor to its end shows the exact address
      // that will receive the code.
      mEInput.setText(s1);
      mEInput.setSelection(s1.length());
      // sendAccessCode normalises again, with the same result, because s1 is already trimmed and
      // lower case.
      sendAccessCode(hostActivity, s1, requestCallback);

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
