/*
 * Binding for SetupPassActivity: after the base bindings, the constructor binds the required
 * tvTitle view into mTvTitle, and unbind clears it again.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class SetupPassActivity_ViewBinding extends BaseActivity_ViewBinding {
    public SetupPassActivity target;

    public SetupPassActivity_ViewBinding(SetupPassActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public final void unbind() {
        SetupPassActivity target = this.target;
        if (target == null) {
            Logger2.logWarning("Bindings already cleared.");
            return;
        }
        // Nulled first, so a second unbind call hits the warning path instead of clearing twice.
        this.target = null;

        target.mTvTitle = null;

        super.unbind();
    }
}
