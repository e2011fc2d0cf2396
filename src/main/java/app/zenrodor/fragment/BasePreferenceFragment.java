/*
 * Base for the classic PreferenceFragment screens. onCreate loads the preference XML from
 * getContentView, then calls initView and initData. onViewCreated styles the list's divider.
 */
package app.zenrodor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.zenrodor.R;

public abstract class BasePreferenceFragment extends PreferenceFragment {
    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setHasOptionsMenu(true);
        // The preferences must be loaded before initView, because subclasses look them up with
        // findPreference there.
        addPreferencesFromResource(getContentView());
        initView();
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the framework list having the id android.R.id.list; its divider uses the app's
        // drawable and small divider height.
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDividerHeight(mActivity.getResources().getDimensionPixelSize(R.dimen.divider_small));
        listView.setDivider(ContextCompat.getDrawable(mActivity, R.drawable.divider));
    }

    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData();
}
