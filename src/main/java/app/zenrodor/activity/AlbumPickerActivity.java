/*
 * Lets the user pick an album, or open an album to pick photos, depending on the int extra
 * "extra_action_picker". Albums load asynchronously through MediaLoadListener into onResults,
 * where hidden albums are dropped before they reach the adapter. Search filters a copy of the
 * loaded list. Request code 103 is used both to start this screen and for the detail picker it
 * opens, and onActivityResult passes that child's result straight back to the caller.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.zenrodor.R;
import app.zenrodor.adapter.AlbumPickerAdapter;

import unnamed.ActionClickListener;
import unnamed.AlbumAdapter;
import unnamed.AlbumChangedEvent;
import unnamed.AlbumItem2;
import unnamed.ContentChangedEvent;
import unnamed.DialogHelper;
import unnamed.ItemFilter;
import unnamed.ItemListener;
import unnamed.MediaChangeNotifier;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaItem2;
import unnamed.MediaLoadListener;
import unnamed.MultiTypeHolder;
import unnamed.ResultsListener;
import unnamed.WorkerRunnable;

public class AlbumPickerActivity extends RecyclerViewActivity implements ResultsListener, ItemListener, TextWatcher, Toolbar.OnMenuItemClickListener {
    public boolean isPickAction = false;
    public AlbumAdapter adapter;
    public int actionType;
    public String dstAlbumPath;
    @BindView(R.id.searchView) EditText mSearchView;

    /**
     * The destination path extra is added only when albumPath is non-empty.
     */
    public static void startPicker(int action, Activity activity, String albumPath) {
        Intent intent = new Intent(activity, AlbumPickerActivity.class);
        intent.putExtra("extra_action_picker", action);
        if (!TextUtils.isEmpty(albumPath)) intent.putExtra("extra_path_dst_album", albumPath);
        activity.startActivityForResult(intent, 103);
    }

    /**
     * Passed to the loader as the mode. The content-change handler reloads only when it is 0.
     */
    public int getPickerMode() { return 0; }
    public AlbumAdapter createAdapter() {
        // The adapter flag is true only for actions 1, 2 and 7.
        boolean flag = actionType == 1 || actionType == 2 || actionType == 7;
        return new AlbumPickerAdapter(hostActivity, glideRequestManager, currentConfig, flag, this);
    }
    /**
     * Actions without a branch here, such as 3, 4 and 9, keep the layout's default title.
     */
    public void updateToolbarTitle() {
        if (actionType == 1 || actionType == 7 || actionType == 8) {
            mTvToolbar.setText(R.string.move_to_album);
        } else if (actionType == 2) {
            mTvToolbar.setText(R.string.copy_to_album);
        } else if (actionType == 11) {
            mTvToolbar.setText(R.string.restore_to_album);
        } else if (actionType == 5 || actionType == 6 || actionType == 12) {
            mTvToolbar.setText(R.string.select_photos);
        } else if (actionType == 0 || actionType == 10) {
            mTvToolbar.setText(R.string.select_a_photo);
        }
    }
    /**
     * An entry with an empty path opens the create-album dialog instead of returning a result. Any
     * other entry finishes the screen with the action and the album.
     */
    public void returnAlbum(int position) {
        AlbumItem2 item = (AlbumItem2) adapter.items.get(position);
        if (TextUtils.isEmpty(item.path)) {
            DialogHelper.getInstance().showStorageEditDialog(hostActivity, getString(R.string.create_album), getString(R.string.create), new ActionClickListener(this, (byte) 0));
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_action_picker", actionType);
            intent.putExtra("extra_album", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
    /**
     * Forwards the destination path and the action, and uses request code 103 so that the child's
     * result comes back to onActivityResult.
     */
    public void openAlbumDetail(int position) {
        AlbumItem2 album = (AlbumItem2) adapter.items.get(position);
        Intent intent = new Intent(hostActivity, DetailAlbumPickerActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_path_dst_album", dstAlbumPath);
        intent.putExtra("extra_action_picker", actionType);
        hostActivity.startActivityForResult(intent, 103);
    }
    /**
     * Results are keyed by this class name and delivered to onResults.
     */
    public final void reloadAlbums() { MediaLoadListener.instance.load(getClass().getName(), null, 0, getPickerMode(), this); }
    /**
     * Replaces the title and menu with the search field and opens the keyboard on it.
     */
    public final void showSearch() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchView, InputMethodManager.SHOW_IMPLICIT);
        mTvToolbar.setVisibility(View.GONE);
        mToolbar.getMenu().clear();
    }

    @Override
    public final int getContentLayout() { return R.layout.album_picker_activity; }
    @Override
    public final void onAfterCreate() { reloadAlbums(); }
    @Override
    public void initView() {
        super.initView();
        String action = getIntent().getAction();
        if (Intent.ACTION_PICK.equals(action)) isPickAction = true;
        mSearchView.addTextChangedListener(this);
        actionType = getIntent().getIntExtra("extra_action_picker", 0);
        // Action 9 opens straight into search mode, so no search menu is inflated.
        if (actionType == 9) showSearch();
        else {
            mToolbar.inflateMenu(R.menu.menu_search);
            mToolbar.setOnMenuItemClickListener(this);
        }
        dstAlbumPath = getIntent().getStringExtra("extra_path_dst_album");
        updateToolbarTitle();
        adapter = createAdapter();
        // The column count comes from adapter.lastState, which onConfigurationChanged also reuses.
        GridLayoutManager layoutManager = new GridLayoutManager(this, adapter.lastState);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.setHasStableIds(true);
        // The adapter and this activity share the same selection map.
        adapter.itemMap = selectedItems;
        mRecyclerView.setAdapter(adapter);
    }
    @Override
    public final void onStart2() { }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public final void afterTextChanged(Editable s) {
        // The first call saves a copy of the full list in filteredItems. Each later call starts
        // again from a fresh clone of that copy, so narrowing a query and then widening it works.
        // An empty query restores every entry, including the leading entry with no path. A
        // non-empty query drops that entry first, then removes the entries that ItemFilter
        // matches. For example, with [create, Camera, Docs], clearing the query shows all three
        // again.
        if (adapter != null) {
            String query = s.toString();
            ArrayList items = adapter.items;
            if (items != null) {
                // Keep the unfiltered list so each query filters from all albums
                if (adapter.filteredItems == null) adapter.filteredItems = (ArrayList) items.clone();
                boolean empty = TextUtils.isEmpty(query);
                ArrayList allItems = adapter.filteredItems;
                if (empty) {
                    adapter.items = (ArrayList) allItems.clone();
                } else if ((adapter.items = (ArrayList) allItems.clone()).size() > 0) {
                    if (TextUtils.isEmpty(((AlbumItem2) adapter.items.get(0)).path)) adapter.items.remove(0);
                    adapter.items.removeIf(new ItemFilter(query, (byte) 0));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public final boolean hasScrollListener() { return false; }
    @Override
    public final void onResults(ArrayList results) {
        if (results != null) {
            // Unless hidden albums are turned on, entries whose path is a key of the hidden map
            // are removed.
            if (!MultiTypeHolder.altInstance.getBooleanPref("prefIsShowHiddenAlbum", false)) {
                HashMap hiddenAlbums = MediaDatabaseHelper.instance.getHiddenItems();
                // Walking backwards keeps remove(i) from shifting entries not yet checked;
                // removing index 3 of 5 leaves indexes 0 to 2 unchanged.
                for (int i = results.size() - 1; i >= 0; i--) {
                    if (hiddenAlbums.containsKey(((AlbumItem2) results.get(i)).path)) results.remove(i);
                }
            }
            adapter.setItems(results);
        }
    }
    @Override
    public void onItemClick(int position, View view) {
        if (actionType == 0) openAlbumDetail(position);
        else if (actionType == 1 || actionType == 2) {
            returnAlbum(position);
        } else if (actionType == 7 || actionType == 8 || actionType == 11) {
            returnAlbum(position);
        } else if (actionType == 5 || actionType == 6 || actionType == 10 || actionType == 12) {
            openAlbumDetail(position);
        } else if (actionType == 9) {
            AlbumItem2 album = (AlbumItem2) adapter.items.get(position);
            Intent intent = new Intent(this, DetailAlbumActivity.class);
            intent.putExtra("extra_album", album);
            // Falls back to DetailAlbumFullActivity when the first start reports failure.
            if (!BaseDetailAlbumActivity.startActivitySafely(this, intent)) {
                Intent fullIntent = new Intent(this, DetailAlbumFullActivity.class);
                fullIntent.putExtra("extra_album", album);
                BaseDetailAlbumActivity.startActivitySafely(this, fullIntent);
            }
            new Handler().postDelayed(new WorkerRunnable(this, (byte) 1), 500L);
        }
    }
    @Override
    public final void onItemLongClick(int position, View view) {}
    /**
     * True for every instance except PrivacyAlbumPickerActivity.
     */
    @Override
    public final boolean isAboutScreen() { return !(this instanceof PrivacyAlbumPickerActivity); }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAlbumChanged(AlbumChangedEvent event) {
        // While paused, only a reload flag is set instead of reloading now; onPendingResume runs
        // the reload.
        if (isPaused) pendingAction = true;
        else reloadAlbums();
    }
    @Override
    public final void eventContentResolverChanged(ContentChangedEvent event) { if (getPickerMode() == 0) reloadAlbums(); }
    @Override
    public final void onPendingResume() { reloadAlbums(); }
    @Override
    public final void onRefresh() { reloadAlbums(); }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Copies the data URI and any single or list media extras from the child result, and tags
        // them with this picker's action before finishing.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            Intent sendIntent = new Intent();
            sendIntent.setData(uri);
            sendIntent.putExtra("extra_action_picker", actionType);
            if (intent.hasExtra("extra_media")) sendIntent.putExtra("extra_media", (MediaItem2) intent.getParcelableExtra("extra_media"));
            if (intent.hasExtra("extra_medias")) sendIntent.putParcelableArrayListExtra("extra_medias", intent.getParcelableArrayListExtra("extra_medias"));
            setResult(Activity.RESULT_OK, sendIntent);
            finish();
        }
    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null && adapter != null) {
            // The adapter recomputes lastState for the new configuration, and the grid's column
            // count is then updated to match.
            adapter.applyConfiguration(newConfig);
            adapter.notifyDataSetChanged();
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(adapter.lastState);
        }
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            showSearch();
            mToolbar.getMenu().clear();
        }
        // Returning false leaves the menu event unconsumed.
        return false;
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the notifier only when the screen was started with ACTION_PICK.
        if (isPickAction) MediaChangeNotifier.getInstance().unregister();
    }
}
