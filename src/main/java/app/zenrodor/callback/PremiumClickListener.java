/*
 * Debounced click handler for PremiumActivity's three buttons. Kind 0 calls onClickGO, kind 1
 * calls onClickYear, and any other kind calls onClickLifetime, so an unexpected kind ends up as
 * the lifetime action.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.PremiumActivity;

import butterknife.internal.DebouncingOnClickListener;

public final class PremiumClickListener extends DebouncingOnClickListener
{
    public final int kind;
    public final PremiumActivity activity;

    public PremiumClickListener(PremiumActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view)
    {
        switch (kind) {
            case 0:
                activity.onClickGO();
                break;

            case 1:
                activity.onClickYear();
                break;

            default:
                activity.onClickLifetime();
        }
    }
}
