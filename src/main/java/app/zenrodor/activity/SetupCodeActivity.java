/*
 * Second setup step: the user types the access code emailed to the stored address, and a match
 * moves on to password setup. On create, if no code is saved yet, it asks
 * SetupEmailActivity.sendAccessCode to make and mail one and shows the welcome-back text. On a
 * correct code it marks the code as verified, initialises the crypto keys, and writes the email
 * AES-encrypted to a data file in CryptoUtils.baseDir. Back and finishSmart both return to
 * MainActivity.
 */
package app.zenrodor.activity;

import android.content.res.Configuration;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.encrypt.CryptoUtils;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.FileUtils;
import unnamed.MultiTypeHolder;
import unnamed.ResultCallback2;
import unnamed.SettingsUtil;
import unnamed.SetupClickListener;

public class SetupCodeActivity extends BaseActivity {
  public static final int DEFAULT_VALUE = 0;
  public final ResultCallback2 emailCallback = new ResultCallback2(this, (byte) 20);
  public String email;

  @BindView(R.id.eTvInput)
  EditText mEvInput;
  @BindView(R.id.tvResend)
  TextView mTvResend;
  @BindView(R.id.tvSum)
  TextView mTvSum;
  @BindView(R.id.tvCode)
  TextView mTvCode;
  @BindView(R.id.tvNotYou)
  TextView mTvNotYou;
  @BindView(R.id.tvWelcomeBack)
  TextView mTvWelcomeBack;

  /**
   * Reads the code that SetupEmailActivity.sendAccessCode stores under this key, with null as the
   * default when nothing is saved.
   */
  public static String getSavedAccessCode() {
    return MultiTypeHolder.altInstance.getStringPref("key_pref_access_code", null);
  }

  @Override
  public final int getContentLayout() {
    return R.layout.activity_setup_code;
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
    // email is read in onAfterViewsBound, so that hook must run first for an address to be passed
    // here. When a code is already saved, nothing is sent, so reopening the screen does not mail a
    // new code.
    if (TextUtils.isEmpty(getSavedAccessCode())) {
      SetupEmailActivity.sendAccessCode(hostActivity, email, emailCallback);
      mTvWelcomeBack.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onAfterViewsBound() {
    email = SettingsUtil.getEmail();
    // Input is capped at 4 characters and upper-cased; for example, typing ab12x keeps AB12.
    mEvInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter.AllCaps()});
    mEvInput.requestFocus();
    // The masked address is wrapped in b tags and parsed by Html.fromHtml so it appears in bold
    // inside the message.
    String s = getString(R.string.mgs_access_code, "<b>" + SettingsUtil.getMaskedEmail() + "</b>");
    mTvSum.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));

    SpannableString content = new SpannableString(hostActivity.getString(R.string.resend));
    // The underline spans the whole text, from 0 to its length, so the label reads as a link.
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    mTvResend.setText(content);
    mTvResend.setOnClickListener(new SetupClickListener(this, (byte) 0));
    SpannableString contentDestroy = new SpannableString(hostActivity.getString(R.string.not_you));
    contentDestroy.setSpan(new UnderlineSpan(), 0, contentDestroy.length(), 0);
    mTvNotYou.setText(contentDestroy);
    mTvNotYou.setOnClickListener(new SetupClickListener(this, (byte) 1));

  }

  @Override
  public final void updateSystemUi(Configuration newConfig) {
    super.updateSystemUi(newConfig);

    Window window = getWindow();
    window.setStatusBarColor(getColor(R.color.colorMain));
    window.setNavigationBarColor(getColor(R.color.colorMain));
  }


  @OnClick(R.id.btnLogin)
  public void onClickBtnLogin() {
    String inputCode = mEvInput.getText().toString();
    // An empty entry only shakes the code label and keeps the user on this screen.
    if (TextUtils.isEmpty(inputCode)) {
      mTvCode.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.shake));
      return;
    }

    // If no code is saved, equals gets null and returns false, so the wrong-code toast is shown.
    if (inputCode.equals(getSavedAccessCode())) {
      // The next screen is launched and this one finished before the flag and file work below,
      // which still runs to the end of this method.
      PasswordSettingActivivty.launch(hostActivity, SetupPassActivity.class);
      finish();
      // SetupEmailActivity reads this flag and sends a returning user straight to password setup
      // instead of this screen.
      MultiTypeHolder.altInstance.putBoolean("key_pref_is_access_code", true);
      // initKeys runs before getKey(hostActivity, 1) is called in the block below.
      CryptoUtils.getInstance().initKeys();
      // Store the email encrypted in the "data" file
      try {
        File dir = CryptoUtils.baseDir;
        if (!dir.exists()) {
          dir.mkdirs();
        }
        File file = new File(dir, "data");
        file.exists();
        // Any earlier data file is deleted before the new one is written.
        FileUtils.deleteFile(hostActivity, file);
        String key = CryptoUtils.getKey(hostActivity, 1);
        // The key string's bytes serve as both the key and the IV. AES with an IvParameterSpec
        // needs a 16-byte IV, so the key string must encode to exactly 16 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
        // CTR with NoPadding gives output the same length as the input; for example, a 20-byte
        // email encrypts to 20 bytes.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        FileUtils.writeBytes(hostActivity, file, cipher.doFinal(email.getBytes()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Toast.makeText(hostActivity, getString(R.string.wrong_access_code), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void finishSmart() {
    MainActivity.launch(hostActivity);
  }
}
