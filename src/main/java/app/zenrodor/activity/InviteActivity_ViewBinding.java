/*
 * Binds an InviteActivity to its layout: after the base binding runs, it stores the input and sum
 * views in the activity's fields and routes taps on the invite button to onClickInvite.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InviteActivity_ViewBinding extends BaseActivity_ViewBinding {
    public View btnInvite;

    public InviteActivity_ViewBinding(InviteActivity target, View source) {
        super(target, source);

        target.mEInput = Utils.findRequiredViewAsType(source, R.id.eTvInput, "field 'mEInput'", EditText.class);
        target.mTvSum = Utils.findRequiredViewAsType(source, R.id.tvSum, "field 'mTvSum'", TextView.class);
        // The description string only labels the error Butterknife raises when the layout has no
        // view with this id.
        btnInvite = Utils.findRequiredView(source, R.id.btnInvite, "method 'onClickInvite'");
        // DebouncingOnClickListener ignores further taps until the main thread resets it, so a
        // quick double tap runs onClickInvite once.
        btnInvite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInvite();
            }
        });
    }
}
