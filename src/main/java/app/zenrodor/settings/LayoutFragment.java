/*
 * Template fragment for layout-based screens. onCreate caches the host's support action bar and
 * turns on the options menu. onCreateView inflates getLayoutId, binds ButterKnife fields, then
 * calls initArguments, bindViews and setupListeners in that order on the new view.
 */
package app.zenrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

public abstract class LayoutFragment extends Fragment {

    public ActionBar actionBar;

    public abstract int getLayoutId();

    public abstract void initArguments(Bundle args);

    public abstract void bindViews(View view);

    public abstract void setupListeners();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // This is null when the host is not an AppCompatActivity, so subclasses that use actionBar
        // depend on the host type.
        actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        // Turn on the options menu for this fragment
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before the hooks, so the bound view fields are already set when bindViews
        // and setupListeners use them.
        ButterKnife.bind(this, view);
        initArguments(getArguments());
        bindViews(view);
        setupListeners();
        return view;
    }
}
