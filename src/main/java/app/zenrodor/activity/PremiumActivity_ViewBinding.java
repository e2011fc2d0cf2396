/*
 * Binds PremiumActivity's fields to views in the inflated layout and wires click listeners on the
 * button and the two product cards, then undoes all of it in unbind. Each of the three clickable
 * views gets a PremiumClickListener built with the activity and its own byte tag 0, 1 or 2. The
 * views are kept in fields so unbind can remove those listeners. unbind may run once; a second
 * call throws IllegalStateException.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import app.zenrodor.callback.PremiumClickListener;

public class PremiumActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared in unbind and checked there to detect a repeat call.
   */
  public PremiumActivity target;

  public View btnGoView;

  public View viewYearView;

  public View viewLifetimeView;

  public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, with a message built from the description
    // string; castView then checks that the view is a Button.
    target.mBtnGo = Utils.castView(view = Utils.findRequiredView(source, R.id.btnGo, "field 'mBtnGo' and method 'onClickGO'"), R.id.btnGo, "field 'mBtnGo'", Button.class);
    btnGoView = view;
    view.setOnClickListener(new PremiumClickListener(target, (byte) 0));
    view = Utils.findRequiredView(source, R.id.viewYear, "field 'mViewYear' and method 'onClickYear'");
    target.mViewYear = view;
    viewYearView = view;
    view.setOnClickListener(new PremiumClickListener(target, (byte) 1));
    view = Utils.findRequiredView(source, R.id.viewLifetime, "field 'mViewLifetime' and method 'onClickLifetime'");
    target.mViewLifetime = view;
    viewLifetimeView = view;
    view.setOnClickListener(new PremiumClickListener(target, (byte) 2));
    // Text views need only a field, so they are found and type-checked in one call and get no
    // listener.
    target.mTvHeaderYear = Utils.findRequiredViewAsType(source, R.id.tvHeaderYear, "field 'mTvHeaderYear'", TextView.class);
    target.mTvHeaderLifetime = Utils.findRequiredViewAsType(source, R.id.tvHeaderLifetime, "field 'mTvHeaderLifetime'", TextView.class);
    target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'mTvYear'", TextView.class);
    target.mTvLifetime = Utils.findRequiredViewAsType(source, R.id.tvLifetime, "field 'mTvLifetime'", TextView.class);
    target.mTvYearPrice = Utils.findRequiredViewAsType(source, R.id.tvYearPrice, "field 'mTvYearPrice'", TextView.class);
    target.mTvLifetimePrice = Utils.findRequiredViewAsType(source, R.id.tvLifetimePrice, "field 'mTvLifetimePrice'", TextView.class);
  }

  @Override
  public final void unbind() {
    PremiumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later call fail at the check above.
    this.target = null;

    target.mBtnGo = null;
    target.mViewYear = null;
    target.mViewLifetime = null;
    target.mTvHeaderYear = null;
    target.mTvHeaderLifetime = null;
    target.mTvYear = null;
    target.mTvLifetime = null;
    target.mTvYearPrice = null;
    target.mTvLifetimePrice = null;

    // Listeners are removed so the views no longer reach the activity after unbinding.
    btnGoView.setOnClickListener(null);
    btnGoView = null;
    viewYearView.setOnClickListener(null);
    viewYearView = null;
    viewLifetimeView.setOnClickListener(null);
    viewLifetimeView = null;

    // Base-class bindings are released last.
    super.unbind();
  }
}
