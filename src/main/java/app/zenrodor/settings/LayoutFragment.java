package app.zenrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.i_2;
import androidx.fragment.app.p_2;
import androidx.fragment.app.r_2;

import butterknife.ButterKnife;

/**
 * Base fragment that inflates getLayoutId(), binds ButterKnife and hands setup to subclass hooks.
 */
public abstract class LayoutFragment extends p_2 {

    public i_2 actionBar;

    public abstract int getLayoutId();

    public abstract void initArguments(Bundle args);

    public abstract void bindViews(View view);

    public abstract void setupListeners();

    @Override
    public final void m0(Bundle savedInstanceState) {
        super.m0(savedInstanceState);
        r_2 activity = T;
        actionBar = activity == null ? null : activity.A;
        // Turn on the options menu for this fragment
        if (!c0) {
            c0 = true;
            if (g0() && !h0()) {
                T.E.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public final View n0(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: the view is returned, not added to container here.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // Arguments are read before bindViews so subclasses can use them while binding; listeners
        // go last, once views exist.
        initArguments(G_3);
        bindViews(view);
        setupListeners();
        return view;
    }
}
