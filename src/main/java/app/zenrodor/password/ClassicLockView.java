/*
 * PIN pad lock. Each digit button appends the text of its matching label to entry and writes entry
 * into the password EditText. This view is that field's TextWatcher and acts in onTextChanged once
 * a change inserts exactly passwordLevel characters. In setup mode, the first full entry is kept
 * in confirmEntry and the second must match it before the MD5 hex is saved under prefPassword. In
 * unlock mode, the saved hash is compared and the activity either finishes or shows a
 * wrong-password message. setEPass and setOnPassListener must be called before input arrives,
 * because the field and the listener are used without null checks.
 */
package app.zenrodor.password;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.PasswordActivity;

import java.util.ArrayList;

import unnamed.CommonUtils2;
import unnamed.MultiTypeHolder;
import app.zenrodor.password.OnPassListener;
import unnamed.ProtocolState;

public class ClassicLockView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Digit button views in 0 to 9 order. Index i matches digitLabels and charLabels at the same
     * index, and setTextColor relies on this.
     */
    public final ArrayList digitButtons = new ArrayList();

    /**
     * Button i appends the current text of label i, so the digit entered depends on the label, not
     * on the button id.
     */
    public final ArrayList digitLabels = new ArrayList();

    /**
     * A second label for each button; this class only uses it for colouring.
     */
    public final ArrayList charLabels = new ArrayList();

    public View digitButton0;
    public View digitButton1;
    public View digitButton2;
    public View digitButton3;
    public View digitButton4;
    public View digitButton5;
    public View digitButton6;
    public View digitButton7;
    public View digitButton8;
    public View digitButton9;

    public TextView digitLabel0;
    public TextView digitLabel1;
    public TextView digitLabel2;
    public TextView digitLabel3;
    public TextView digitLabel4;
    public TextView digitLabel5;
    public TextView digitLabel6;
    public TextView digitLabel7;
    public TextView digitLabel8;
    public TextView digitLabel9;

    public ImageView backspaceView;
    public View divider;
    public EditText passwordField;
    /**
     * Digits typed so far. The field text is rebuilt from this after every change.
     */
    public String entry = "";
    /**
     * Set to null after a mismatch, which TextUtils.isEmpty treats the same as empty, so the next
     * full entry counts as the first again.
     */
    public String confirmEntry = "";

    /**
     * Number of digits that triggers a check. It is 0 until setPasswordLevel is called.
     */
    public int passwordLevel;

    public boolean isSetup;

    public OnPassListener passListener;

    public ClassicLockView(Context context) {
        super(context);
    }

    public ClassicLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassicLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers this view as the field's watcher, so every setText call below runs onTextChanged.
     */
    public void setEPass(EditText passField) {
        this.passwordField = passField;
        this.passwordField.addTextChangedListener(this);
    }

    public void setIvBackSpace(ImageView backSpace) {
        this.backspaceView = backSpace;
        this.backspaceView.setOnClickListener(this);
    }

    public void setDivider(View paramView) {
        this.divider = paramView;
    }

    public void setIsSetup(boolean isSetup) {
        this.isSetup = isSetup;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Each digit case appends its label text, calls setText (which runs onTextChanged) and
            // then moves the cursor to the end.
            case R.id.button0: {
                entry += digitLabel0.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button1: {
                entry += digitLabel1.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button2: {
                entry += digitLabel2.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button3: {
                entry += digitLabel3.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button4: {
                entry += digitLabel4.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button5: {
                entry += digitLabel5.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button6: {
                entry += digitLabel6.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button7: {
                entry += digitLabel7.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button8: {
                entry += digitLabel8.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            case R.id.button9: {
                entry += digitLabel9.getText().toString();
                passwordField.setText(entry);
                passwordField.setSelection(entry.length());
                break;
            }

            // Backspace ignores an empty entry; otherwise it removes one digit and rewrites the
            // field.
            case R.id.ivBackSpace: {
                if (entry.length() > 0) {
                    entry = entry.substring(0, entry.length() - 1);
                    passwordField.setText(entry);
                    passwordField.setSelection(entry.length());
                }
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        digitButton0 = findViewById(R.id.button0);
        digitButton1 = findViewById(R.id.button1);
        digitButton2 = findViewById(R.id.button2);
        digitButton3 = findViewById(R.id.button3);
        digitButton4 = findViewById(R.id.button4);
        digitButton5 = findViewById(R.id.button5);
        digitButton6 = findViewById(R.id.button6);
        digitButton7 = findViewById(R.id.button7);
        digitButton8 = findViewById(R.id.button8);
        digitButton9 = findViewById(R.id.button9);
        digitLabel0 = findViewById(R.id.tv0);
        digitLabel1 = findViewById(R.id.tv1);
        digitLabel2 = findViewById(R.id.tv2);
        digitLabel3 = findViewById(R.id.tv3);
        digitLabel4 = findViewById(R.id.tv4);
        digitLabel5 = findViewById(R.id.tv5);
        digitLabel6 = findViewById(R.id.tv6);
        digitLabel7 = findViewById(R.id.tv7);
        digitLabel8 = findViewById(R.id.tv8);
        digitLabel9 = findViewById(R.id.tv9);

        digitButtons.add(digitButton0);
        digitButtons.add(digitButton1);
        digitButtons.add(digitButton2);
        digitButtons.add(digitButton3);
        digitButtons.add(digitButton4);
        digitButtons.add(digitButton5);
        digitButtons.add(digitButton6);
        digitButtons.add(digitButton7);
        digitButtons.add(digitButton8);
        digitButtons.add(digitButton9);

        digitLabels.add(digitLabel0);
        digitLabels.add(digitLabel1);
        digitLabels.add(digitLabel2);
        digitLabels.add(digitLabel3);
        digitLabels.add(digitLabel4);
        digitLabels.add(digitLabel5);
        digitLabels.add(digitLabel6);
        digitLabels.add(digitLabel7);
        digitLabels.add(digitLabel8);
        digitLabels.add(digitLabel9);

        charLabels.add(findViewById(R.id.tvChar0));
        charLabels.add(findViewById(R.id.tvChar1));
        charLabels.add(findViewById(R.id.tvChar2));
        charLabels.add(findViewById(R.id.tvChar3));
        charLabels.add(findViewById(R.id.tvChar4));
        charLabels.add(findViewById(R.id.tvChar5));
        charLabels.add(findViewById(R.id.tvChar6));
        charLabels.add(findViewById(R.id.tvChar7));
        charLabels.add(findViewById(R.id.tvChar8));
        charLabels.add(findViewById(R.id.tvChar9));

        // Only the ten digit buttons get click listeners here; backspace gets one in
        // setIvBackSpace.
        for (int i = 0; i < this.digitButtons.size(); ++i) {
            View dbv = (View) this.digitButtons.get(i);
            dbv.setOnClickListener(this);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters this change inserted. Because every setText replaces
        // the whole text, it equals the new length: the fourth digit gives count 4. Clearing with
        // setText("") comes back in here with count 0.
        if (isSetup) {
            // Setup acts only when exactly passwordLevel digits are present.
            if (count == passwordLevel) {
                if (TextUtils.isEmpty(confirmEntry)) {
                    // The first entry is kept. The setText("") call re-enters this method with
                    // count 0 before entry is reset.
                    confirmEntry = entry;
                    passwordField.setText("");
                    entry = "";
                    PasswordActivity activity = ((PasswordActivity) passListener);
                    if (activity.passwordType == 3) {
                        activity.infoText.setText(R.string.re_type_calculator_password);
                    } else {
                        activity.infoText.setText(R.string.re_type_password);
                    }
                } else if (confirmEntry.equals(entry)) {
                    ProtocolState.getInstance();
                    // On a match, only the MD5 hex of the entry is saved before the activity
                    // finishes.
                    String md5pass = CommonUtils2.md5Hex(entry);
                    MultiTypeHolder.altInstance.putString("prefPassword", md5pass);
                    ((PasswordActivity) passListener).finishAfterPassReset();
                } else {
                    // On a mismatch the first entry is dropped, so setup starts over.
                    confirmEntry = null;
                    passwordField.setText("");
                    entry = "";
                    PasswordActivity activity = ((PasswordActivity) passListener);
                    if (activity.passwordType == 3) {
                        activity.infoText.setText(R.string.calculator_password_dont_match);
                    } else {
                        activity.infoText.setText(R.string.password_dont_match);
                    }
                }
            }
        } else if (count == passwordLevel) {
            // Unlock check: the hash of entry is compared with the saved hash once passwordLevel
            // digits are present.
            ProtocolState.getInstance();
            String pass = MultiTypeHolder.altInstance.getStringPref("prefPassword", null);
            String md5pass = CommonUtils2.md5Hex(entry);
            if (pass.equals(md5pass)) {
                ((PasswordActivity) passListener).finishWithPassResult();
            } else {
                PasswordActivity activity = ((PasswordActivity) passListener);
                activity.infoText.setText(activity.hostActivity.getString(R.string.wrong_pass));
                passwordField.setText("");
                entry = "";
            }
        } else if (count > passwordLevel) {
            PasswordActivity activity = ((PasswordActivity) passListener);
            activity.infoText.setText(activity.hostActivity.getString(R.string.wrong_pass));
            passwordField.setText("");
            entry = "";
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {}

    public void setPasswordLevel(int passwordLevel) {
        this.passwordLevel = passwordLevel;
    }

    public void setTextColor(int color) {

        // Walks the lists by index, so digitLabels and charLabels must be at least as long as
        // digitButtons. backspaceView, passwordField and divider must all be set, because they are
        // used without checks.
        for (int i = 0; i < this.digitButtons.size(); ++i) {
            TextView tv = (TextView) this.digitLabels.get(i);
            tv.setTextColor(color);
            tv = (TextView) this.charLabels.get(i);
            tv.setTextColor(color);
        }

        this.backspaceView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.passwordField.setTextColor(color);
        this.divider.setBackgroundColor(color);
    }

    public void setOnPassListener(OnPassListener passListener) {
        this.passListener = passListener;
    }
}
