/*
 * Sets up the configuration screen of a photo widget. The widget id comes from the launching
 * intent, and a canceled result is set before anything else. The albums are then requested from
 * MediaLoadListener under KEY_ALBUMS. onResults fills albums and a matching list of names for a
 * multiple-choice list, so a row's position is also its index in albums. Each click adds or
 * removes that album in widgetEntries. The next button stores the ids, sets an OK result, finishes
 * and asks the widget to update, and onDestroy cancels the pending load.
 */
package app.zenrodor.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.zenrodor.R;
import app.zenrodor.receiver.PhotoWidgetProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import unnamed.AlbumItem2;
import unnamed.MediaLoadListener;
import unnamed.MultiTypeHolder;
import unnamed.ResultsListener;

/**
 * Configuration screen of the photo widget: the user ticks the albums whose photos the widget
 * shows. The toolbar's next button (onMenuItemClick) saves the album
 * ids under widgetId_&lt;id&gt; and closes the screen.
 */
public class WidgetConfigActivity extends BaseActivity implements ResultsListener, AdapterView.OnItemClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * This is the key of the album load, and onDestroy cancels under the same key, so the two must
     * stay the same string.
     */
    public static final String KEY_ALBUMS = WidgetConfigActivity.class.getName().concat("_albums");

    public ListView mListView;

    /**
     * Stays invalid when the intent has no widget extra, which makes onAfterViewsBound finish the
     * screen at once.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Ticked albums, album id to name, in the order they were ticked.
     */
    public final LinkedHashMap widgetEntries = new LinkedHashMap();
    /**
     * Rows of the list, in adapter order; onItemClick indexes it directly by row position.
     */
    public final ArrayList albums = new ArrayList();

    @Override
    public final int getContentLayout() {
        return R.layout.activity_widget_config;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.select_album);
    }

    @Override
    public final void onAfterViewsBound() {
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Leaving without the next button adds no widget.
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, result);
        // The screen finishes before any view is bound, so mListView is never assigned on this
        // path.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        mListView = findViewById(R.id.listView);
        mToolbar.inflateMenu(R.menu.menu_widget_config);
        mToolbar.setOnMenuItemClickListener(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public final void onAfterCreate() {
        MediaLoadListener.instance.load(KEY_ALBUMS, null, 0, 0, this);
    }

    @Override
    public final void onStart2() {
    }

    @Override
    public final void onResults(ArrayList results) {
        // A load that arrives after the screen began closing is ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        albums.clear();
        ArrayList names = new ArrayList();
        if (results != null) {
            for (Object item : results) {
                // Only real albums with an id can be read back by the widget.
                if (item instanceof AlbumItem2 && ((AlbumItem2) item).id != null) {
                    albums.add(item);
                    names.add(((AlbumItem2) item).name);
                }
            }
        }
        // Row i shows names.get(i), which is the name of albums.get(i).
        mListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AlbumItem2 album = (AlbumItem2) albums.get(position);
        // In multiple-choice mode the ListView has already toggled the row before this listener
        // runs, so this reads the new state.
        if (mListView.isItemChecked(position)) {
            // Putting an id that is already in the map keeps its first position; unticking and
            // ticking again moves it to the end.
            widgetEntries.put(album.id, album.name);
        } else {
            widgetEntries.remove(album.id);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.next_button) {
            return false;
        }
        WidgetConfigActivity widgetConfigActivity = this;
        LinkedHashMap widgetEntries = widgetConfigActivity.widgetEntries;
        // With nothing ticked, a toast asks for a selection and the screen stays open with its
        // canceled result.
        if (widgetEntries != null && widgetEntries.size() > 0) {
            JSONArray array = new JSONArray();
            for (Map.Entry entry : (Set<Map.Entry>) widgetEntries.entrySet()) {
                // Only the album ids are stored, and the names are not. For example, ticked ids
                // "a" then "b" on widget 7 are saved as ["a","b"] under "widgetId_7".
                array.put(entry.getKey());
            }
            MultiTypeHolder.altInstance.putString("widgetId_" + widgetConfigActivity.widgetId, array.toString());
            Intent intent = new Intent();
            // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, and -1 is
            // RESULT_OK.
            intent.putExtra("appWidgetId", widgetConfigActivity.widgetId);
            widgetConfigActivity.setResult(-1, intent);
            widgetConfigActivity.finish();
            // The update is requested after the ids are saved, so the provider can read them.
            PhotoWidgetProvider.requestWidgetUpdate(widgetConfigActivity.hostActivity);
        } else {
            Toast.makeText(widgetConfigActivity.hostActivity, widgetConfigActivity.getString(R.string.select_item), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The load may never have been made, so a missing loader instance is skipped.
        if (MediaLoadListener.instance != null) {
            MediaLoadListener.instance.cancel(KEY_ALBUMS);
        }
        super.onDestroy();
    }
}
