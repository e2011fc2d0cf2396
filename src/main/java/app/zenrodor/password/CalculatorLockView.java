/*
 * Lock screen that looks like a calculator. Button taps build an arithmetic string in expression,
 * and updateDisplay copies it into the password EditText using display symbols. In setup mode, the
 * first equals press stores the entry in confirmEntry, and the second press must match it before
 * the MD5 hex is saved under prefPassword. In unlock mode, a matching hash finishes the activity;
 * any other input is evaluated as arithmetic and the result is shown. passListener must be a
 * PasswordActivity, because every reply goes through a cast to it.
 */
package app.zenrodor.password;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.PasswordActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import unnamed.CommonUtils2;
import unnamed.DispatchLongClickListener;
import unnamed.DispatchRunnable;
import unnamed.ExpressionParser;
import unnamed.MultiTypeHolder;
import unnamed.OnForgotPasswordListener;
import app.zenrodor.password.OnPassListener;
import unnamed.ProtocolState;

public class CalculatorLockView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds every button passed to registerButton, not only the digits: clear, delete, sign,
     * equals and the operators are included too.
     */
    public final ArrayList digitButtons = new ArrayList();

    /**
     * Operator buttons. They also appear in digitButtons, so setTextColor colours them twice, and
     * the operator colour wins.
     */
    public final ArrayList operatorButtons = new ArrayList();

    public TextView equalsButton;

    public ImageView backspaceView;

    public View divider;

    public EditText passwordField;

    /**
     * Uses the ASCII operators as typed, and may also hold a shown result or "Error". An empty
     * string is displayed as 0.
     */
    public String expression = "";

    /**
     * First setup entry waiting for confirmation. When it is empty, the next equals press starts a
     * new entry.
     */
    public String confirmEntry = "";

    /**
     * Set once equals has shown a result. A following digit or dot then starts a new number, while
     * an operator extends the result.
     */
    public boolean resultShown;

    /**
     * When true, equals chooses a new password instead of checking or calculating.
     */
    public boolean isSetup;

    public OnPassListener passListener;

    public OnForgotPasswordListener forgotPasswordListener;

    public static final int DEFAULT_STATE;

    public CalculatorLockView(Context context) {
        super(context);
    }

    public CalculatorLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalculatorLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the view, sends its clicks to onClick and records it for colouring. The id must exist
     * in the inflated layout, otherwise findViewById returns null and setOnClickListener throws.
     */
    public final TextView registerButton(int id) {
        TextView button = this.findViewById(id);
        button.setOnClickListener(this);
        this.digitButtons.add(button);
        return button;
    }

    public final void registerOperatorButton(int id) {
        this.operatorButtons.add(this.registerButton(id));
    }

    /**
     * The new field is refreshed at once, so it shows 0 or the current expression.
     */
    public void setEPass(EditText pass) {
        this.passwordField = pass;
        this.updateDisplay();
    }

    public void setIvBackSpace(ImageView backSpace) {
        this.backspaceView = backSpace;
        this.backspaceView.setOnClickListener(this);
    }

    public void setOnPassListener(OnPassListener passListener) {
        this.passListener = passListener;
    }

    public void setOnForgotPasswordListener(OnForgotPasswordListener listener) {
        this.forgotPasswordListener = listener;
    }

    public void setIsSetup(boolean isSetup) {
        this.isSetup = isSetup;
    }

    public final void updateDisplay() {
        // Until setEPass supplies a field, nothing is drawn, but expression still changes.
        if (this.passwordField == null) {
            return;
        }

        String display;
        if (TextUtils.isEmpty(this.expression)) {
            display = "0";
        } else {
            display = this.expression;
            // Only the displayed text gets ×, ÷ and −; expression keeps the ASCII characters that
            // the parser reads. For example, "6/2-1" is shown as "6÷2−1".
            display = display.replace("*", "\u00d7");
            display = display.replace("/", "\u00f7");
            display = display.replace("-", "\u2212");
        }

        this.passwordField.setText(display);
        // Puts the cursor after the last character.
        this.passwordField.setSelection(display.length());
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.calcButtonEquals: {
                // Pressing equals on an empty expression does nothing.
                if (!TextUtils.isEmpty(this.expression)) {
                    String value = this.expression;
                    if (isSetup) {
                        // Setup entries shorter than four characters are refused. With
                        // passwordType 3 a message is shown; otherwise the break leaves the switch
                        // and nothing changes.
                        if (value.length() < 4) {
                            PasswordActivity activity = ((PasswordActivity) passListener);
                            if (activity.passwordType == 3) {
                                activity.infoText.setText(R.string.calculator_password_too_short);
                                return;
                            }
                            break;
                        }

                        // The first accepted entry is kept, and the display is cleared for the
                        // repeat.
                        if (TextUtils.isEmpty(confirmEntry)) {
                            confirmEntry = value;
                            expression = "";
                            resultShown = false;
                            updateDisplay();

                            PasswordActivity activity = ((PasswordActivity) passListener);
                            if (activity.passwordType == 3) {
                                activity.infoText.setText(R.string.re_type_calculator_password);
                            } else {
                                activity.infoText.setText(R.string.re_type_password);
                            }
                        } else if (confirmEntry.equals(value)) {
                            ProtocolState.getInstance();
                            // Only the MD5 hex of the entry is stored; unlock mode hashes its
                            // input the same way before comparing.
                            String md5pass = CommonUtils2.md5Hex(value);
                            MultiTypeHolder.altInstance.putString("prefPassword", md5pass);
                            ((PasswordActivity) passListener).finishAfterPassReset();
                        } else {
                            // On a mismatch both entries are dropped, so setup restarts from the
                            // first entry.
                            confirmEntry = "";
                            expression = "";
                            resultShown = false;
                            updateDisplay();

                            PasswordActivity activity = ((PasswordActivity) passListener);
                            if (activity.passwordType == 3) {
                                activity.infoText.setText(R.string.calculator_password_dont_match);
                            } else {
                                activity.infoText.setText(R.string.password_dont_match);
                            }
                        }
                    } else {
                        ProtocolState.getInstance();
                        // When no password is stored, the comparison is skipped and the input is
                        // simply calculated.
                        String pass = MultiTypeHolder.altInstance.getStringPref("prefPassword", null);
                        if (!TextUtils.isEmpty(pass) && pass.equals(CommonUtils2.md5Hex(value))) {
                            ((PasswordActivity) passListener).finishWithPassResult();
                            return;
                        }

                        // The result stays "Error" when parsing throws any RuntimeException
                        // (including the IllegalArgumentException below for leftover input), or
                        // when the value is NaN or infinite.
                        String result = "Error";
                        try {
                            ExpressionParser parser = new ExpressionParser();
                            parser.input = value;
                            parser.pos = -1;
                            parser.nextChar();
                            double pwresult = parser.parseExpression();
                            // Input left over after parsing means the expression is malformed
                            if (parser.pos < value.length()) {
                                throw new IllegalArgumentException();
                            }

                            if (!Double.isNaN(pwresult) && !Double.isInfinite(pwresult)) {
                                // A whole value prints without decimals: 3.0 equals (long) 3 and
                                // gives "3". Other values get at most eight decimals: 3.5 gives
                                // "3.5", and 0.3333333333 gives "0.33333333". A value beyond the
                                // long range, such as 1e20, casts to Long.MAX_VALUE and fails the
                                // comparison, so DecimalFormat prints it.
                                long resultl = (long) pwresult;
                                result = pwresult == (double) resultl ? String.valueOf(resultl) :
                                        new DecimalFormat("0.########",
                                                DecimalFormatSymbols.getInstance(Locale.US)).format(pwresult);
                            }
                        } catch (RuntimeException ignored) {
                        }

                        // The result replaces the expression, so later taps build on it.
                        this.expression = result;
                        this.resultShown = true;
                        this.updateDisplay();
                    }
                }

                return;
            }

            case R.id.calcButtonClear: {
                this.expression = "";
                this.resultShown = false;
                this.updateDisplay();
                return;
            }

            case R.id.calcButtonSign: {
                // Toggles a "-(...)" wrapper: "12" becomes "-(12)", and a second press turns it
                // back into "12". An empty expression or "Error" is left unchanged.
                if (!TextUtils.isEmpty(this.expression) && !"Error".equals(this.expression)) {
                    if (this.expression.startsWith("-(") && this.expression.endsWith(")")) {
                        this.expression = this.expression.substring(2, this.expression.length() - 1);
                    } else {
                        this.expression = "-(" + this.expression + ")";
                    }

                    this.resultShown = false;
                    this.updateDisplay();
                }

                return;
            }

            // All three backspace ids remove the last character of expression, not of the
            // displayed text.
            case R.id.calcButtonDelete:
            case R.id.ivBackSpace:
            case R.id.ivCalculatorBackSpace: {
                if (this.expression.length() > 0) {
                    String s = this.expression;
                    this.expression = s.substring(0, s.length() - 1);
                    this.resultShown = false;
                    this.updateDisplay();
                }

                return;
            }

            default: {
                Object buttonTag = view.getTag();
                String token;

                // When a tag is set, it supplies the inserted token instead of the label, so a
                // button can insert text that differs from what it shows.
                if (buttonTag == null) {
                    token = ((TextView) view).getText().toString();
                } else {
                    token = buttonTag.toString();
                }

                // Any tap after "Error" starts from an empty expression.
                if ("Error".equals(this.expression)) {
                    this.expression = "";
                }

                // After a result, a single digit or dot replaces it. For example, after result
                // "3", pressing "5" gives "5", while pressing "+" gives "3+".
                if (this.resultShown && token.length() == 1 && (token.charAt(0) >= '0' && token.charAt(0) <= '9' || token.charAt(0) == '.')) {
                    this.expression = "";
                }

                this.resultShown = false;
                this.expression = this.expression + token;
                this.updateDisplay();
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.registerButton(R.id.calcButton0);
        this.registerButton(R.id.calcButton1);
        this.registerButton(R.id.calcButton2);
        this.registerButton(R.id.calcButton3);
        this.registerButton(R.id.calcButton4);
        this.registerButton(R.id.calcButton5);
        this.registerButton(R.id.calcButton6);
        this.registerButton(R.id.calcButton7);
        this.registerButton(R.id.calcButton8);
        this.registerButton(R.id.calcButton9);
        this.registerButton(R.id.calcButtonDot);
        this.registerOperatorButton(R.id.calcButtonPlus);
        this.registerOperatorButton(R.id.calcButtonMinus);
        this.registerOperatorButton(R.id.calcButtonMultiply);
        this.registerOperatorButton(R.id.calcButtonDivide);
        this.registerOperatorButton(R.id.calcButtonPercent);
        // Clear also gets a long-click handler in addition to its normal click.
        this.registerButton(R.id.calcButtonClear).setOnLongClickListener(new DispatchLongClickListener(this, (byte) 1));
        this.registerButton(R.id.calcButtonDelete);
        this.registerButton(R.id.calcButtonSign);
        // Equals is kept in a field so setTextColor can give it its own colour.
        this.equalsButton = this.registerButton(R.id.calcButtonEquals);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // post defers the work until after the current size change has been handled, on the UI
        // thread.
        this.post(new DispatchRunnable(this,  (byte) 7));
    }

    public void setDivider(View divider) {
        this.divider = divider;
    }

    public void setTextColor(int color) {
        // Every registered button gets the colour first; the operator loop and the equals line
        // after it then override their colours, so this order matters.
        Iterator iterator = this.digitButtons.iterator();
        while (iterator.hasNext()) {
            TextView tv = (TextView) iterator.next();
            tv.setTextColor(color);
        }

        iterator = this.operatorButtons.iterator();
        int operatorColor = this.getResources().getColor(R.color.colorMain);

        while (iterator.hasNext()) {
            TextView bi = (TextView) iterator.next();
            bi.setTextColor(operatorColor);
        }

        TextView operatorColor1 = this.equalsButton;
        operatorColor1.setTextColor(this.getResources().getColor(R.color.colorBlack));
        // The backspace view, field and divider are optional and are skipped when not set.
        if (this.backspaceView != null) {
            this.backspaceView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (this.passwordField != null) {
            this.passwordField.setTextColor(color);
        }

        if (this.divider != null) {
            this.divider.setBackgroundColor(color);
        }

    }

    static {
        DEFAULT_STATE = 0;
    }
}
