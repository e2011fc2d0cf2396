/*
 * Wires the sign-in button found under the source view to a click listener aimed at the activity
 * and keeps that view so unbind can detach it. Unbind must follow construction, and it releases
 * this class's own bindings before the base class's.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.ButterKnifeClickListener;
import unnamed.Logger2;

public class GoogleDriveBackupIntroActivity_ViewBinding extends BaseActivity_ViewBinding {
  public GoogleDriveBackupIntroActivity target;

  public View signInView;

  public GoogleDriveBackupIntroActivity_ViewBinding(final GoogleDriveBackupIntroActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSignIn, "method 'onClickSignIn'");
    signInView = view;
    view.setOnClickListener(new ButterKnifeClickListener(target, (byte) 0));
  }

  @Override
  public final void unbind() {
    // Clearing target first makes a second unbind report a failure and return instead of touching
    // the already-nulled view.
    if (this.target == null) {Logger2.fail("Bindings already cleared."); return;}
    this.target = null;

    signInView.setOnClickListener(null);
    signInView = null;

    super.unbind();
  }
}
