/*
 * Template for the app's fragments. onCreateView inflates the layout from getContentView, binds
 * ButterKnife views, and then calls initBundle with the arguments, initView and initData in that
 * fixed order. Subclasses fill in these four steps.
 */
package app.zenrodor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    public AppCompatActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity, otherwise it throws.
        mActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Binding happens before the init hooks, so bound fields are already set when initView and
        // initData run.
        ButterKnife.bind(this, view);
        initBundle(getArguments());
        initView(view);
        initData();
        return view;
    }

    public abstract int getContentView();

    public abstract void initBundle(Bundle bundle);

    public abstract void initView(View view);

    public abstract void initData();
}
