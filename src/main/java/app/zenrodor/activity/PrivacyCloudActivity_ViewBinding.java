/*
 * Binds PrivacyCloudActivity's loading view on top of the base RecyclerViewActivity bindings and
 * releases it on unbind.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

public class PrivacyCloudActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {
  public PrivacyCloudActivity target;

  public PrivacyCloudActivity_ViewBinding(PrivacyCloudActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewLoading = source.findViewById(R.id.loadingView);
  }

  @Override
  public final void unbind() {
    PrivacyCloudActivity target = this.target;
    // A second unbind throws. The field is nulled before the base bindings are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLoading = null;

    super.unbind();
  }
}
