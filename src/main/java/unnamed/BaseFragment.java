package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.zenrodor.activity.BaseActivity;

import butterknife.ButterKnife;

/**
 * Base of the editor and pager fragments: inflates getLayoutId(), binds the views, then runs the
 * hooks in order readArguments, initViews, initData, initEvents.
 */
public abstract class BaseFragment extends Fragment {
    public BaseActivity hostActivity;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host is expected to be a BaseActivity; any other host throws ClassCastException.
        hostActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        readArguments(getArguments());
        initViews(view);
        initData();
        initEvents();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void readArguments(Bundle bundle);

    public abstract void initViews(View view);

    public abstract void initData();

    public void initEvents() {
    }
}
