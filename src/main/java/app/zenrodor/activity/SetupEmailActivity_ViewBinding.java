/*
 * Binds SetupEmailActivity's email input, next button and warning text from the source view after
 * the base binding. Clicks on the next button go to the target through ButterKnifeClickListener.
 * unbind clears that listener and all three fields before the base class unbinds.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.ButterKnifeClickListener;
import unnamed.Logger2;

public class SetupEmailActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SetupEmailActivity target;

  public View btnNextView;

  public SetupEmailActivity_ViewBinding(SetupEmailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEInput = Utils.findRequiredViewAsType(source, R.id.eTvInput, "field 'mEInput'", EditText.class);
    // One lookup serves both the mBtnNext field and the click binding. castView then checks that
    // the view is a Button and fails with the field description if it is not.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'mBtnNext' and method 'onClickBtnNext'");
    target.mBtnNext = Utils.castView(view, R.id.btnNext, "field 'mBtnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new ButterKnifeClickListener(target, (byte) 3));
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmailWarning, "field 'mTvEmail'", TextView.class);
  }

  @Override
  public final void unbind() {
    SetupEmailActivity target = this.target;
    // A repeated unbind only logs and returns.
    if (target == null) {
      Logger2.fail("Bindings already cleared.");
      return;
    }

    this.target = null;

    // The listener is removed while btnNextView still refers to the button, and only then is the
    // reference cleared.
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    target.mEInput = null;
    target.mBtnNext = null;
    target.mTvEmail = null;

    super.unbind();
  }
}
