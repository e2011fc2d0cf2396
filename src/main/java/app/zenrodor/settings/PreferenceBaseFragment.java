/*
 * Template for preference screens. onCreate stores the activity, inflates the preference XML named
 * by getPreferencesResId, then calls bindPreferences before updateSummaries, so summaries can use
 * the preferences just looked up. onViewCreated restyles the list divider from resources.
 */
package app.zenrodor.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

public abstract class PreferenceBaseFragment extends PreferenceFragment {

    public Activity activity;

    public abstract int getPreferencesResId();

    public abstract void updateSummaries();

    public abstract void bindPreferences();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set before the subclass hooks run, because they and onViewCreated read it.
        activity = getActivity();
        setHasOptionsMenu(true);
        addPreferencesFromResource(getPreferencesResId());
        bindPreferences();
        updateSummaries();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the ListView that a PreferenceFragment layout holds its preferences
        // in.
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        int dividerHeight = activity.getResources().getDimensionPixelSize(2131165339);
        listView.setDividerHeight(dividerHeight);
        listView.setDivider(ContextCompat.getDrawable(activity, 2131230901));
    }
}
