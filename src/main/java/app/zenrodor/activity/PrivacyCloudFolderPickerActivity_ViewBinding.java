/*
 * Binds the picker's loading view when created and clears that reference on unbind; a second
 * unbind throws IllegalStateException.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

public class PrivacyCloudFolderPickerActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {
  public PrivacyCloudFolderPickerActivity target5;

  public PrivacyCloudFolderPickerActivity_ViewBinding(PrivacyCloudFolderPickerActivity target5,
      View source) {
    super(target5, source);

    this.target5 = target5;

    target5.mViewLoading = source.findViewById(R.id.loadingView);
  }

  @Override
  public void unbind() {
    PrivacyCloudFolderPickerActivity target5 = this.target5;
    // Clearing target5 right after this check makes any repeated unbind fail here instead of
    // touching the activity again.
    if (target5 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target5 = null;

    target5.mViewLoading = null;

    super.unbind();
  }
}
