/*
 * Binds SetupCodeActivity's input, labels and links from the source view after the base binding,
 * and attaches a click listener to the login button that routes to the target through
 * ButterKnifeClickListener. unbind detaches that listener, nulls every bound field, and then lets
 * the base class clear its own bindings. All six fields and the button use required lookups, so
 * each id must exist in the layout.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.ButterKnifeClickListener;
import unnamed.Logger2;

public class SetupCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SetupCodeActivity target;

  /**
   * Kept so unbind can remove the listener from the same view.
   */
  public View btnLoginView;

  public SetupCodeActivity_ViewBinding(SetupCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTvResend = Utils.findRequiredViewAsType(source, R.id.tvResend, "field 'mTvResend'", TextView.class);
    target.mTvSum = Utils.findRequiredViewAsType(source, R.id.tvSum, "field 'mTvSum'", TextView.class);
    target.mEvInput = Utils.findRequiredViewAsType(source, R.id.eTvInput, "field 'mEvInput'", EditText.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'mTvCode'", TextView.class);
    target.mTvNotYou = Utils.findRequiredViewAsType(source, R.id.tvNotYou, "field 'mTvNotYou'", TextView.class);
    target.mTvWelcomeBack = Utils.findRequiredViewAsType(source, R.id.tvWelcomeBack, "field 'mTvWelcomeBack'", TextView.class);
    // The description string is what the required lookup reports in its exception when the id is
    // not found.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClickBtnLogin'");
    btnLoginView = view;
    view.setOnClickListener(new ButterKnifeClickListener(target, (byte) 2));
  }

  @Override
  public final void unbind() {
    SetupCodeActivity target = this.target;
    // A repeated unbind only logs and returns.
    if (target == null) {
      Logger2.fail("Bindings already cleared.");
      return;
    }

    this.target = null;

    // The listener is cleared while the button reference is still held, and only then is the
    // reference dropped.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    target.mTvResend = null;
    target.mTvSum = null;
    target.mEvInput = null;
    target.mTvCode = null;
    target.mTvNotYou = null;
    target.mTvWelcomeBack = null;

    super.unbind();
  }
}
