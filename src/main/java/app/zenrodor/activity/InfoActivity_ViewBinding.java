/*
 * Binds InfoActivity's RecyclerView once the parent binding has bound the inherited views. unbind
 * clears this field and then hands off to the parent's unbind.
 */
package app.zenrodor.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class InfoActivity_ViewBinding extends PullBackActivity_ViewBinding {
  public InfoActivity target3;

  public InfoActivity_ViewBinding(InfoActivity target3, View source) {
    super(target3, source);

    this.target3 = target3;

    target3.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    InfoActivity target3 = this.target3;
    if (target3 == null) {
      // A repeated unbind goes to Logger2.throwIllegalState instead of clearing the fields again.
      Logger2.throwIllegalState("Bindings already cleared.");
      return;
    }

    this.target3 = null;

    target3.mRecyclerView = null;

    super.unbind();
  }
}
