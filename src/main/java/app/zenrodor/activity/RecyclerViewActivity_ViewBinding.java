/*
 * Wires a RecyclerViewActivity's view fields to views in the source view after the base binding
 * runs, and clears them again on unbind. The recycler view and toolbar use required lookups. The
 * swipe-refresh layout and the empty view may be absent from the layout and then stay null.
 */
package app.zenrodor.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class RecyclerViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  public RecyclerViewActivity target;

  public RecyclerViewActivity_ViewBinding(RecyclerViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Optional lookup: a layout without this id leaves the field null instead of failing, so code
    // using mSwipeRefreshLayout has to check for null.
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mActionToolbar = Utils.findRequiredViewAsType(source, R.id.actionToolbar, "field 'mActionToolbar'", Toolbar.class);
    // Plain findViewById, so a layout without viewEmpty gives null rather than an error.
    target.mViewEmpty = source.findViewById(R.id.viewEmpty);
  }

  @Override
  public void unbind() {
    RecyclerViewActivity target = this.target;
    // A second unbind only logs through Logger2 and returns, because target was already cleared.
    if (target == null) {
      Logger2.fail("Bindings already cleared.");
      return;
    }

    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mActionToolbar = null;
    target.mViewEmpty = null;

    super.unbind();
  }
}
