package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.zenrodor.R;

/**
 * A settings screen: inflates its preferences, lets the subclass find them, then fill in their
 * summaries.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    public Activity activity;

    public abstract int getPreferencesResId();

    /** Finds the preferences and sets their listeners. */
    public abstract void initPreferences();

    /** Shows the current values in the summaries. */
    public abstract void bindPreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the subclass methods use activity.
        activity = getActivity();
        setHasOptionsMenu(true);
        addPreferencesFromResource(getPreferencesResId());
        initPreferences();
        bindPreferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDividerHeight(activity.getResources().getDimensionPixelSize(R.dimen.divider_small));
        listView.setDivider(ContextCompat.getDrawable(activity, R.drawable.divider));
    }
}
