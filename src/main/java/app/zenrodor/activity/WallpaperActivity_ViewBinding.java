/*
 * Binds the cancel and set buttons of a WallpaperActivity layout to click listeners on top of the
 * parent edit binding, and undoes this in unbind, which may run only once.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import app.zenrodor.callback.WallpaperClickListener;
import app.zenrodor.edit.activity.ImageEditActivity_ViewBinding;

public class WallpaperActivity_ViewBinding extends ImageEditActivity_ViewBinding {
  public WallpaperActivity target;

  public View cancelView;

  public View setView;

  public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView fails when the id is absent, and the string names the handler in that
    // error.
    View view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    cancelView = view;
    // Both buttons share one listener type, told apart only by the integer, 0 here and 1 for set.
    view.setOnClickListener(new WallpaperClickListener(target, 0));
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'onClickSet'");
    setView = view;
    view.setOnClickListener(new WallpaperClickListener(target, 1));
  }

  @Override
  public final void unbind() {
    // A null target marks the bindings as already released, so a second unbind throws instead of
    // touching views that were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    setView.setOnClickListener(null);
    setView = null;

    super.unbind();
  }
}
