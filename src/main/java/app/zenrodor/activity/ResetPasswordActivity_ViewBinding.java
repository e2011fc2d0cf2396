/*
 * Binds ResetPasswordActivity's title text view from the source view after the base binding, and
 * nulls it on unbind. The activity finds its other views itself with findViewById.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class ResetPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ResetPasswordActivity target;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvResetPass = Utils.findRequiredViewAsType(source, R.id.tvResetPass, "field 'mTvResetPass'", TextView.class);
  }

  @Override
  public final void unbind() {
    ResetPasswordActivity target = this.target;
    // A repeated unbind only logs and returns.
    if (target == null) {
      Logger2.fail("Bindings already cleared.");
      return;
    }

    this.target = null;

    target.mTvResetPass = null;

    super.unbind();
  }
}
