/*
 * Lists cloud folders in a grid and returns the chosen one as this activity's result.
 * onAfterCreate starts the folder load as a background task keyed by the class name, and
 * pull-to-refresh uses a separate "_refresh" key; onDestroy cancels both. Taps, album selections
 * and fast-scroll positions all lead to onFolderSelected. For a folder it finishes with a
 * GalleryAlbum; for the type 3 entry it opens the create-album dialog.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import app.zenrodor.R;
import unnamed.ActionClickListener;
import unnamed.AlbumItem;
import unnamed.AlbumPickerAdapter;
import unnamed.AlbumSelectionListener;
import unnamed.GalleryAlbum;
import unnamed.CloudService;
import unnamed.DialogHelper;
import unnamed.SettingsUtil;
import unnamed.VariantHolder;

/**
 * Lets the user pick a cloud folder and returns it as the activity result.
 */
public class PrivacyCloudFolderPickerActivity extends RecyclerViewActivity implements
        Toolbar.OnMenuItemClickListener, AlbumSelectionListener {

    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.loadingView)
    View mViewLoading;

    public AlbumPickerAdapter folderAdapter;
    public CloudService cloudHelper;
    public boolean loadingFlag;

    @Override
    public final int getContentLayout() {
        return R.layout.main_privacy_activity;
    }

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorToolbarCloud);
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.select_cloud_album);
    }

    @Override
    public final void onAfterCreate() {
        loadFolders(false);
    }

    @Override
    public final void initView() {
        super.initView();

        // Apply cloud color scheme
        int cloudBg = hostActivity.getColor(R.color.windows_background_cloud);
        View rootView = findViewById(R.id.rootView);
        if (rootView != null) rootView.setBackgroundColor(cloudBg);
        if (mRecyclerView != null) mRecyclerView.setBackgroundColor(cloudBg);

        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_cloud_folder_picker);
        cloudHelper = new CloudService(hostActivity);
        folderAdapter = new AlbumPickerAdapter(hostActivity, this.glideRequestManager, this);
        // The column count is the album grid setting plus one, so a setting of 2 gives 3 columns;
        // onConfigurationChanged applies the same formula.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, (int)(SettingsUtil.getAlbumGridColumns(this)) + 1));
        mRecyclerView.setAdapter(folderAdapter);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // The create-album menu item opens the same dialog as the type 3 entry in the list, and
        // both pass ActionClickListener code 15.
        if (itemId == R.id.action_create_album) {
            DialogHelper.getInstance().showStorageEditDialog(hostActivity,
                    getString(R.string.create_album), getString(R.string.create), new ActionClickListener(this, (byte) (15)));
        }
        return false;
    }

    /**
     * Starts loading the cloud folders; a refresh runs under its own task key.
     */
    public final void loadFolders(boolean refresh) {
        VariantHolder.obtainCached().executeTask(
                refresh ? "app.zenrodor.activity.PrivacyCloudFolderPickerActivity_refresh"
                        : "app.zenrodor.activity.PrivacyCloudFolderPickerActivity",
                new AlbumLoadCallback2(this, refresh, (byte) 1));
    }

    @Override
    public final void onDataChanged() {
        if (folderAdapter != null) folderAdapter.notifyDataSetChanged();
    }

    /**
     * A null item is ignored. Type 3 opens the create-album dialog instead of returning a result.
     * Any other item returns only if isFolder() is true, so rows that are not folders do nothing.
     */
    public final void onFolderSelected(@Nullable AlbumItem item) {
        if (item == null) return;
        if (item.type == 3) {
            DialogHelper.getInstance().showStorageEditDialog(hostActivity,
                    getString(R.string.create_album), getString(R.string.create), new ActionClickListener(this, (byte) (15)));
        } else if (item.isFolder()) {
            finishWithAlbum(item.name, item.path);
        }
    }

    /**
     * Both id and path are set to the Drive album's path (a new album's name), which the backup
     * finds or creates its Drive folder by. -1 is RESULT_OK.
     */
    public final void finishWithAlbum(@NonNull String folderName, @NonNull String folderPath) {
        // Type 2 matches the album type that createCloudAlbum builds for the detail screen.
        final GalleryAlbum unnamed = new GalleryAlbum();
        unnamed.name = folderName;
        unnamed.path = folderPath;
        unnamed.id = folderPath;
        unnamed.type = 2;
        final Intent result = new Intent();
        result.putExtra("extra_album", unnamed);
        setResult(-1, result);
        finish();
    }

    @Override
    public final void onAlbumSelected(@Nullable AlbumItem item) {
        onFolderSelected(item);
    }

    @Override
    public final void onAlbumClick(@NonNull View view, @NonNull AlbumItem item) {
        onFolderSelected(item);
    }

    @Override
    public final void onFastScrollChanged(int newState) {
        // The value is used as an adapter index and bounds-checked, so a position inside the list
        // selects that row just as a tap would.
        if (folderAdapter != null && newState >= 0 && newState < folderAdapter.items.size()) {
            onFolderSelected((AlbumItem) folderAdapter.items.get(newState));
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the span count after a rotation or other configuration change, and only when
        // a grid layout manager is in place.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(
                    (int)(SettingsUtil.getAlbumGridColumns(this)) + 1
            );
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels both the initial and the refresh load keys before the base class teardown.
        VariantHolder.obtainCached().cancelTask("app.zenrodor.activity.PrivacyCloudFolderPickerActivity");
        VariantHolder.obtainCached().cancelTask(
                "app.zenrodor.activity.PrivacyCloudFolderPickerActivity_refresh");
        super.onDestroy();
    }

    @Override
    public final void onRefresh() {
        loadFolders(true);
    }
}
