/*
 * Shows a lock screen that either checks or sets a password in one of three forms: a classic PIN
 * pad, a pattern grid, or a calculator-styled pad, picked from the "extra_password_type" intent
 * extra. onCreate reads setup mode, type and level from the intent before super.onCreate.
 * onAfterViewsBound then finds and styles only the views for that type and resolves a level of -1
 * from preferences. onAfterCreate attaches listeners that report back through the OnPassListener
 * and PatternLockViewListener callbacks, and a correct entry or finished setup ends in RESULT_OK
 * with ProtocolState's flag cleared. When unlocking a classic or pattern lock, onResume may also
 * start a biometric prompt through the ChangeSet helper, which onPause and onDestroy cancel.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.ExecutorCompat;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.password.CalculatorLockView;
import app.zenrodor.password.ClassicLockView;
import app.zenrodor.password.OnPassListener;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.AuthCallback;
import unnamed.BiometricManagerCompat;
import unnamed.ChangeSet;
import unnamed.CommonUtils2;
import unnamed.CursorUtils2;
import unnamed.FingerprintContext;
import unnamed.ForgotPasswordListener;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.ToolbarMenuListener;

public class PasswordActivity extends BaseActivity implements OnPassListener, PatternLockViewListener {
    public static final int DEFAULT_FLAGS;
    /**
     * Created in onCreate, which the lifecycle runs before onResume, onPause and onDestroy use it.
     */
    public ChangeSet fingerprintHelper;
    /**
     * True only when the launching intent's action is "action_setup_password"; it switches each
     * screen between choosing a new password and checking the stored one.
     */
    public boolean isSetup;
    /**
     * -1 means take the level from preferences in onAfterViewsBound; the classic pad then gets 4,
     * 5 or 6 and the pattern grid a dot count of 3, 4 or 5.
     */
    public int passwordLevel = -1;
    // 1: classic, 2: pattern, 3: calculator
    public int passwordType;
    public View backgroundView;
    public View inputView, calculatorInputView;
    public TextView infoText;
    public ImageView backSpaceView, calculatorBackSpaceView;
    public EditText passEdit, calculatorPassEdit;
    public View dividerView, calculatorDividerView;
    public ClassicLockView classicLockView;
    public CalculatorLockView calculatorLockView;
    public PatternLockView patternLockView;
    /**
     * First pattern drawn during setup, held until a second drawing confirms it; null means the
     * next drawing counts as the first.
     */
    public String savedPassword;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Starts the password setup for the given password type.
     * @param activity an Activity
     */
    public static void startSetupActivity(Activity activity, int passwordType) {
        // Launches setup for result with request code 106; no level extra is added, so onCreate
        // reads -1 and the level comes from preferences.
        final Intent i = new Intent(activity, PasswordActivity.class);
        i.setAction("action_setup_password");
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra("extra_password_type", CursorUtils2.lockModeToString(passwordType));
        activity.startActivityForResult(i, 106);
    }

    /**
     * Starts the password setup for the given password type with a fixed level.
     * @param activity       an Activity
     * @param passwordType   the password type
     * @param passwordLevel  the password level, -1 to use the level from the settings
     */
    public static void startSetupActivityWithLevel(Activity activity, int passwordType,
                                                   int passwordLevel) {
        // Same launch as startSetupActivity but with the level in the intent, so any value other
        // than -1 overrides the preference lookup.
        final Intent i = new Intent(activity, PasswordActivity.class);
        i.setAction("action_setup_password");
        i.putExtra("extra_password_type", CursorUtils2.lockModeToString(passwordType));
        i.putExtra("extra_password_level", passwordLevel);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(i, 106);
    }

    @Override
    public final int getContentLayout() {
        return R.layout.activity_password;
    }

    @Override
    public final int getThemeBarColor() {
        // Black for the calculator type; updateSystemUi paints both the status and navigation bars
        // with this value.
        return passwordType == 3 ? Color.BLACK : getColor(R.color.colorMain);
    }

    @Override
    public final String getTitleText() {
        // Only the calculator type gets a toolbar title; the other types return null.
        return passwordType == 3 ? getString(R.string.calculator) : null;
    }

    @Override
    public final void onAfterCreate() {
        // Uses lock views that onAfterViewsBound assigned, so it expects that method to have run
        // first; otherwise classicLockView, calculatorLockView or patternLockView would still be
        // null here.
        if (passwordType == 1) {
            this.classicLockView.setIsSetup(isSetup);
            this.classicLockView.setOnPassListener(this);
            this.infoText.setText(isSetup ? R.string.setup_password : R.string.enter_password);
        } else if (passwordType == 3) {
            this.calculatorLockView.setIsSetup(isSetup);
            this.calculatorLockView.setOnPassListener(this);
            this.infoText.setText(isSetup ? R.string.setup_calculator_password : R.string.calculator);
        } else if (passwordType == 2) {
            // Pattern results arrive through onComplete rather than OnPassListener, so only this
            // type registers as a pattern listener.
            this.patternLockView.addPatternLockListener(this);
            this.infoText.setText(isSetup ? R.string.msg_draw_an_unlock_pattern :
                    R.string.msg_draw_pattern_to_unlock);
        }
    }

    @Override
    public final void onAfterViewsBound() {
        // Shared views are looked up for every type; each lock view is looked up only in its own
        // branch below, so the lock view fields for the other types stay null.
        this.backgroundView = findViewById(R.id.view);
        this.inputView = findViewById(R.id.viewInput);
        this.infoText = findViewById(R.id.tvInfo);
        this.backSpaceView = findViewById(R.id.ivBackSpace);
        this.passEdit = findViewById(R.id.ePass);

        this.calculatorInputView = findViewById(R.id.viewCalculatorInput);
        this.calculatorDividerView = findViewById(R.id.dividerCalculatorInput);
        this.calculatorBackSpaceView = findViewById(R.id.ivCalculatorBackSpace);
        this.calculatorPassEdit = findViewById(R.id.eCalculatorPass);

        // The toolbar menu, whose clicks go to a ToolbarMenuListener, appears only when unlocking
        // a classic or pattern lock.
        if (!isSetup && passwordType != 3) {
            this.mToolbar.inflateMenu(R.menu.menu_pass);
            this.mToolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this, (byte) 14));
        }
        // Repaints the calculator screen, toolbar, title and navigation icon for a black
        // background; the null checks skip a missing title view or icon.
        if (passwordType == 3) {
            this.backgroundView.setBackgroundColor(Color.BLACK);
            this.mToolbar.setBackgroundColor(Color.BLACK);
            if (this.mTvToolbar != null)
                this.mTvToolbar.setTextColor(Color.WHITE);
            if (this.mToolbar.getNavigationIcon() != null)
                this.mToolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        this.infoText.setTextColor(hostActivity.getColor(R.color.colorBrown));
        if (passwordType == 1) {
            this.dividerView = findViewById(R.id.dividerInput);
            this.classicLockView = findViewById(R.id.viewClassicLock);
            this.classicLockView.setDivider(this.dividerView);
            this.classicLockView.setEPass(this.passEdit);
            this.classicLockView.setIvBackSpace(this.backSpaceView);

            this.inputView.setVisibility(View.VISIBLE);
            this.classicLockView.setVisibility(View.VISIBLE);

            // With no level in the intent, "keyPassLevelClassic" maps "0" to 4, "1" to 5 and
            // anything else to 6; a non-numeric stored string makes Integer.valueOf throw
            // NumberFormatException.
            if (this.passwordLevel == -1) {
                final String classicPasswordLevel = MultiTypeHolder.altInstance.getStringPref("keyPassLevelClassic", "0");
                switch (Integer.valueOf(classicPasswordLevel)) {
                    case 0:
                        this.passwordLevel = 4;
                        break;
                    case 1:
                        this.passwordLevel = 5;
                        break;
                    default:
                        this.passwordLevel = 6;
                        break;
                }
            }
            this.classicLockView.setPasswordLevel(this.passwordLevel);
            if (!isSetup) {
                // Shuffle the digits on the number keys
                if (MultiTypeHolder.altInstance.getBooleanPref("keyRandomKeyboard", false)) {
                    // Only while unlocking with "keyRandomKeyboard" on: the nine values 0 through
                    // 8 are shuffled and written, in order, into the first nine labels of
                    // digitLabels.
                    final ArrayList<Integer> digits = new ArrayList<>();
                    for (int i = 0; i < 9; i++) {
                        digits.add(Integer.valueOf(i));
                    }
                    Collections.shuffle(digits);
                    for (int i = 0; i < digits.size(); i++) {
                        ((TextView) this.classicLockView.digitLabels.get(i)).setText(digits.get(i).toString());
                    }
                }
            }
            this.classicLockView.setTextColor(hostActivity.getColor(R.color.colorBrown));
        } else if (passwordType == 3) {
            this.calculatorLockView = findViewById(R.id.viewCalculatorLock);
            this.calculatorLockView.setDivider(this.calculatorDividerView);
            this.calculatorLockView.setEPass(this.calculatorPassEdit);
            this.calculatorLockView.setIvBackSpace(this.calculatorBackSpaceView);
            // The forgot-password listener is attached only when unlocking, never during setup.
            if (!isSetup)
                this.calculatorLockView.setOnForgotPasswordListener(new ForgotPasswordListener(this, (byte) 14));

            // Calculator should be at the bottom of this screen, not floating in the center.
            final int paddingH = getResources().getDimensionPixelSize(R.dimen.default_padding),
                    paddingV = getResources().getDimensionPixelSize(R.dimen.default_padding_large),
                    landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            // Walks up from the calculator's parent and changes only the first ancestor with left
            // or right padding. Its sides become default_padding and its bottom
            // default_padding_large, and its top becomes default_padding_large in landscape or
            // keeps its old value otherwise.
            for (ViewParent parent = this.calculatorLockView.getParent(); parent instanceof View; parent = parent.getParent()) {
                final View parentView = (View) parent;
                if (parentView.getPaddingLeft() > 0 || parentView.getPaddingRight() > 0) {
                    final int paddingTop = landscape != 0
                            ? getResources().getDimensionPixelSize(R.dimen.default_padding_large)
                            : parentView.getPaddingTop();
                    parentView.setPadding(paddingH, paddingTop, paddingH, paddingV);
                    break;
                }
            }

            // Bottom gravity on a LinearLayout parent pushes the calculator pad down; any other
            // parent type is left as it is.
            final ViewParent mainLinearLayout = this.calculatorLockView.getParent();
            if (mainLinearLayout instanceof LinearLayout) {
                ((LinearLayout) mainLinearLayout).setGravity(Gravity.BOTTOM);
            }

            this.infoText.setTextColor(Color.WHITE);
            // The info text shows only during setup, so the unlock screen looks like a bare
            // calculator.
            this.infoText.setVisibility(isSetup ? View.VISIBLE : View.GONE);

            this.inputView.setVisibility(View.GONE);
            this.calculatorInputView.setVisibility(View.VISIBLE);
            // TYPE_NULL keeps the soft keyboard from opening, so input comes only from the
            // calculator keys, and a null transformation method shows the characters unmasked.
            this.calculatorPassEdit.setInputType(InputType.TYPE_NULL);
            this.calculatorPassEdit.setTransformationMethod(null);
            this.calculatorPassEdit.setGravity(Gravity.END | Gravity.BOTTOM);
            this.calculatorPassEdit.setLetterSpacing(0f);
            this.calculatorPassEdit.setSingleLine(false);
            // Up to three wrapping lines at 48 sp, aligned to the bottom end like a calculator
            // display.
            this.calculatorPassEdit.setMaxLines(3);
            this.calculatorPassEdit.setHorizontallyScrolling(false);
            this.calculatorPassEdit.setTextSize(48);

            this.calculatorLockView.setVisibility(View.VISIBLE);
            this.calculatorLockView.setTextColor(Color.WHITE);
        } else if (passwordType == 2) {
            this.patternLockView = findViewById(R.id.viewPatternLock);
            this.patternLockView.setVisibility(View.VISIBLE);
            // Same fallback as the classic pad, using "keyPassLevelPattern": "0" gives dot count
            // 3, "1" gives 4 and anything else 5.
            if (passwordLevel == -1) {
                final String patternPasswordLevel = MultiTypeHolder.altInstance.getStringPref("keyPassLevelPattern", "0");
                switch (Integer.valueOf(patternPasswordLevel)) {
                    case 0:
                        passwordLevel = 3;
                        break;
                    case 1:
                        passwordLevel = 4;
                        break;
                    default:
                        passwordLevel = 5;
                        break;
                }
            }
            this.patternLockView.setDotCount(passwordLevel);
            // Stealth mode from "keyInvisibleMode" is applied only when unlocking, so setup never
            // turns it on.
            if (!isSetup)
                this.patternLockView.setInStealthMode(MultiTypeHolder.altInstance.getBooleanPref("keyInvisibleMode", false));
            // Normal and correct states share one color; only a wrong pattern turns pomegranate.
            this.patternLockView.setNormalStateColor(hostActivity.getColor(R.color.buttonDefault));
            this.patternLockView.setCorrectStateColor(hostActivity.getColor(R.color.buttonDefault));
            this.patternLockView.setWrongStateColor(hostActivity.getColor(R.color.pomegranate));
        }
    }

    @Override
    public final void updateSystemUi(Configuration config) {
        // Calls super first, then sets the status and navigation bar colors from getThemeBarColor.
        super.updateSystemUi(config);

        final Window window = getWindow();
        final int barColor = this.getThemeBarColor();
        window.setStatusBarColor(barColor);
        window.setNavigationBarColor(barColor);
    }

    /**
     * Exit for a correct entry: clears ProtocolState's flag, returns RESULT_OK with an empty
     * intent to the caller and finishes.
     */
    public final void finishWithPassResult() {
        final ZenroDorApplication application = ZenroDorApplication.instance;
        ProtocolState.getInstance().flag = false;
        final Intent resIntent = new Intent();
        this.hostActivity.setResult(RESULT_OK, resIntent);
        this.hostActivity.finish();
    }

    /**
     * Exit after setup succeeds; it takes the same steps as finishWithPassResult.
     */
    public final void finishAfterPassReset() {
        final ZenroDorApplication application = ZenroDorApplication.instance;
        ProtocolState.getInstance().flag = false;
        final Intent resIntent = new Intent();
        this.hostActivity.setResult(RESULT_OK, resIntent);
        this.hostActivity.finish();
    }

    @Override
    public final void onCorrectPass() {
        // Reached from the lock views through OnPassListener and from onComplete when a pattern
        // matches.
        finishWithPassResult();
    }

    @Override
    public final void onDonMatchPass() {
        this.infoText.setText(R.string.password_dont_match);
    }

    @Override
    public final void onReTypePass() {
        this.infoText.setText(R.string.re_type_password);
    }

    @Override
    public final void onWrongPass() {
        this.infoText.setText(R.string.wrong_pass);
    }

    @Override
    public final void onSetupSucces() {
        finishAfterPassReset();
    }

    /**
     * Drawing start, progress and clearing need no handling; results are acted on only in
     * onComplete.
     */
    @Override
    public final void onStarted() {
    }

    @Override
    public final void onProgress(List<PatternLockView.Dot> progressPattern) {
    }

    /**
     * A drawn pattern works like a typed PIN: during setup the first drawing is kept in
     * savedPassword and a matching second one stores its MD5 as "prefPassword"; on unlock its MD5
     * must equal the stored one.
     */
    @Override
    public final void onComplete(List<PatternLockView.Dot> pattern) {
        // patternToString encodes the dot indices, so the same path always yields the same string;
        // it is compared raw during setup and as an MD5 hex string on unlock.
        final String secret = PatternLockUtils.patternToString(this.patternLockView, pattern);
        if (isSetup) {
            if (this.savedPassword == null) {
                this.savedPassword = secret;
                this.patternLockView.clearPattern();
                onReTypePass();
            } else if (this.savedPassword.equals(secret)) {
                MultiTypeHolder.altInstance.putString("prefPassword", CommonUtils2.md5Hex(secret));
                onSetupSucces();
            } else {
                // Dropping the first drawing makes setup start over from a new first pattern.
                this.savedPassword = null;
                this.patternLockView.clearPattern();
                onDonMatchPass();
            }
        } else {
            // With no stored "prefPassword" this is null, equals returns false, and every pattern
            // counts as wrong.
            final String pass = MultiTypeHolder.altInstance.getStringPref("prefPassword", null);
            if (CommonUtils2.md5Hex(secret).equals(pass)) {
                onCorrectPass();
            } else {
                this.patternLockView.clearPattern();
                onWrongPass();
            }
        }
    }

    @Override
    public final void onCleared() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // isSetup, passwordType and passwordLevel are set before super.onCreate because
        // getThemeBarColor, getTitleText and the view callbacks branch on them.
        final Intent intent = getIntent();
        if ("action_setup_password".equals(intent.getAction())) {
            isSetup = true;
        }
        // The type arrives as the string written by CursorUtils2.lockModeToString in the start
        // methods and is parsed back here.
        passwordType = CursorUtils2.parseLockMode(intent.getStringExtra("extra_password_type"));
        passwordLevel = intent.getIntExtra("extra_password_level", -1);

        super.onCreate(savedInstanceState);

        // The helper keeps the application context and this activity; onResume later fills in its
        // callback and prompt.
        final ChangeSet helper = new ChangeSet();
        helper.context = getApplicationContext();
        helper.activity = this;
        this.fingerprintHelper = helper;
    }

    @Override
    public final void onDestroy() {
        // Cancelled on every destroy, including in setup mode, where onResume never starts it.
        this.fingerprintHelper.cancel();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelled when an unlock screen pauses; onResume starts a new prompt on return.
        if (!isSetup) {
            this.fingerprintHelper.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Biometric unlock is offered only when unlocking a classic or pattern lock with
        // "keyFinger" on, which defaults to true.
        if (!isSetup && passwordType != 3) {
            if (MultiTypeHolder.altInstance.getBooleanPref("keyFinger", true)) {
                final ChangeSet helper = this.fingerprintHelper;
                helper.callback = this;
                final Context context = (Context) helper.context;
                final PasswordActivity activity = (PasswordActivity) helper.activity;
                if (activity != null) {
                    // Only start when biometric authentication is available
                    try {
                        // The first status must be 0 or 11 and the second call must return 0, so
                        // the prompt starts only after a 0 from the second call; the listed
                        // exceptions also end the attempt.
                        final int status = new BiometricManagerCompat(new FingerprintContext(context)).canAuthenticate();
                        if (status != 0 && status != 11) {
                            return;
                        }
                        if (new BiometricManagerCompat(new FingerprintContext(context)).canAuthenticate() != 0) {
                            return;
                        }
                    } catch (SecurityException | IllegalArgumentException | IllegalStateException ignored) {
                        return;
                    }
                    // Reset before each new prompt, since onPause may have cancelled the previous
                    // one.
                    helper.cancelled = false;
                    try {
                        final Executor executor;
                        // Both branches deliver callbacks on the main thread: API 28 and up uses
                        // the main executor, and older versions wrap a main-looper Handler.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            executor = ContextCompat.getMainExecutor(activity);
                        } else {
                            final Handler handler = new Handler(activity.getMainLooper());
                            executor = ExecutorCompat.create(handler);
                        }
                        // The prompt reports through an AuthCallback built around the helper and
                        // is kept on it; if building or starting it throws, cancel is called on
                        // the helper.
                        final MultiTypeHolder prompt = new MultiTypeHolder(activity, executor, new AuthCallback(helper));
                        helper.prompt = prompt;
                        prompt.authenticate(helper.buildPromptInfo());
                    } catch (SecurityException | IllegalArgumentException | IllegalStateException ignored) {
                        helper.cancel();
                    }
                }
            }
        }
    }
}
