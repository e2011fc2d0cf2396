/*
 * Binding for WelcomeActivity: the constructor binds tvSum into mTvSum and wires btnGrant's clicks
 * to a ButterKnifeClickListener for onClickGrant. unbind clears the field, detaches the click
 * listener and drops the button reference.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.ButterKnifeClickListener;
import unnamed.Logger2;

public class WelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
    public WelcomeActivity target;

    public View grantButton;

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mTvSum = Utils.findRequiredViewAsType(source, R.id.tvSum, "field 'mTvSum'", TextView.class);

        // Kept in a field so that unbind can remove the click listener later.
        grantButton = Utils.findRequiredView(source, R.id.btnGrant, "method 'onClickGrant'");
        grantButton.setOnClickListener(new ButterKnifeClickListener(target, (byte) 5));
    }

    @Override
    public final void unbind() {
        WelcomeActivity target = this.target;
        if (target == null) {
            Logger2.logWarning("Bindings already cleared.");
            return;
        }
        // Nulled first, so a repeated unbind logs the warning and returns without touching the
        // views.
        this.target = null;

        target.mTvSum = null;

        grantButton.setOnClickListener(null);
        grantButton = null;

        super.unbind();
    }
}
