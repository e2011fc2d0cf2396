/*
 * Binds CropVideoFragment's views in the Butter Knife manner. The constructor looks up each view
 * in source by id and stores it in the fragment's matching field. unbind later sets those fields
 * to null so the fragment no longer holds its views.
 */
package app.zenrodor.edit.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.bottomnavigation.BottomNavigation;

import unnamed.Logger2;

public class CropVideoFragment_ViewBinding implements Unbinder {
  public CropVideoFragment target;

  public CropVideoFragment_ViewBinding(CropVideoFragment target, View source) {
    this.target = target;

    // The typed lookups also cast the view, and Butter Knife's lookup fails when the id is absent
    // or the view has another type.
    target.mLayoutAspectRatio = Utils.findRequiredViewAsType(source, R.id.layout_aspect_ratio, "field 'mLayoutAspectRatio'", ViewGroup.class);
    target.mLayoutRotate = Utils.findRequiredView(source, R.id.layout_rotate_wheel, "field 'mLayoutRotate'");
    target.mLayoutScale = Utils.findRequiredView(source, R.id.layout_scale_wheel, "field 'mLayoutScale'");
    target.mToolNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mToolNavigation'", BottomNavigation.class);
    target.mTvReset = Utils.findRequiredViewAsType(source, R.id.tvReset, "field 'mTvReset'", TextView.class);
    target.mTvRotate = Utils.findRequiredViewAsType(source, R.id.text_view_rotate, "field 'mTvRotate'", TextView.class);
    target.mTvScale = Utils.findRequiredViewAsType(source, R.id.text_view_scale, "field 'mTvScale'", TextView.class);
  }

  @Override
  public final void unbind() {
    CropVideoFragment target = this.target;
    if (target == null) {
      Logger2.error("Bindings already cleared.");
      return;
    }
    // The target is cleared before its fields, so a second unbind takes the logging branch and
    // changes nothing.
    this.target = null;

    target.mLayoutAspectRatio = null;
    target.mLayoutRotate = null;
    target.mLayoutScale = null;
    target.mToolNavigation = null;
    target.mTvReset = null;
    target.mTvRotate = null;
    target.mTvScale = null;
  }
}
