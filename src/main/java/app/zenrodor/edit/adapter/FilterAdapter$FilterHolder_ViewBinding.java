/*
 * Butter Knife binding for the filter row: the constructor finds the image, title and selection
 * views by id in the row layout and assigns them to the holder, failing if one is missing or of
 * the wrong type. unbind nulls those fields and the target, so a second call is reported through
 * Logger2.fail.
 */
package app.zenrodor.edit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.Logger2;

public class FilterAdapter$FilterHolder_ViewBinding implements Unbinder {

  public FilterAdapter$FilterHolder target;

  public FilterAdapter$FilterHolder_ViewBinding(FilterAdapter$FilterHolder viewFrom, View view) {
    target = viewFrom;
    viewFrom.mIvImage = Utils.findRequiredViewAsType(view, R.id.ivImage, "field 'mIvImage'", ImageView.class);
    viewFrom.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    viewFrom.mViewSeleted = Utils.findRequiredView(view, R.id.viewSelected, "field 'mViewSeleted'");
  }

@Override public final void unbind() {
    FilterAdapter$FilterHolder viewTo = target;
    if (viewTo == null) {
      Logger2.fail("Bindings already cleared.");
    } else {
      target = null;
      viewTo.mIvImage=null;
      viewTo.mTvTitle=null;
      viewTo.mViewSeleted=null;
    }
  }
}
