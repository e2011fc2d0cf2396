/*
 * Shows one media item at a time with a toolbar and bottom actions chosen from the album type,
 * whether the pager was opened for a URI, and the item's media type. Album reloads all go through
 * requestAlbumReload; onDataChanged defers them while paused, and a repeat request for the same
 * album only raises a flag. Edit, move, copy, delete and restore hand work to helpers whose
 * results return through onActivityResult or onItemsChanged. While an edited file from the editors
 * is pending, finishing is postponed through a delayed post on mainHandler, and resetPendingState
 * cancels that post and advances generation.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.zenrodor.R;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.activity.ImageEditActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionCallback2;
import unnamed.AppUtils;
import unnamed.GalleryAlbum;
import unnamed.AlbumLoadCallback;
import unnamed.ContentChangedEvent;
import unnamed.DialogHelper;
import unnamed.FavoriteUtils;
import unnamed.AlbumItem2;
import unnamed.MediaChangeNotifier;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaItem2;
import unnamed.MediaLoadListener;
import unnamed.MediaUtils;
import unnamed.MediaUtils2;
import unnamed.PagerStateRunnable;
import unnamed.RestoreTask2;
import unnamed.SpinnerDialogPopup;

public class ImagePagerActivity extends BaseImagePagerActivity implements ActionCallback2, Toolbar.OnMenuItemClickListener {

	public static final int DEFAULT_STATE = 0;

	/**
	 * Main-looper handler for the delayed finish; resetPendingState removes every callback and
	 * message on it at once.
	 */
	public final Handler mainHandler;

	/**
	 * Last menu type applied by updateToolbarMenu (1 to 4), starting at 0 so the first update
	 * always clears and re-inflates.
	 */
	public byte toolbarMenuState;
	/**
	 * Album whose reload was last started; a repeat request for the same album only sets
	 * dataChangePending.
	 */
	public GalleryAlbum lastAlbum;
	public boolean dataChangePending;

	// Edited media awaiting processing before finishing
	public Uri pendingUri;
	public int pendingIndex;
	/**
	 * Set when finishing was requested while pendingUri was non-null; finishIfExitPending then
	 * completes the exit.
	 */
	public boolean exitPending;
	/**
	 * Incremented by every resetPendingState; an EditedMediaTask receives the value current when
	 * it was started.
	 */
	public int generation;
	public GalleryAlbum pendingAlbum;
	public boolean pendingMove;

	public final PagerStateRunnable dataRunnable;
	/**
	 * Posted by finishAfterTransition with a 250 ms delay when finishing has to wait for
	 * pendingUri.
	 */
	public final PagerStateRunnable finishRunnable;

	public ImagePagerActivity() {
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.dataRunnable = new PagerStateRunnable(this, (byte) 0);
		this.finishRunnable = new PagerStateRunnable(this, (byte) 1);
		this.toolbarMenuState = 0;
	}

	@Override
	public final void onAfterCreate() {
		super.onAfterCreate();
		// The album type 6 test comes before hasUri here, in the same order updateToolbarMenu
		// uses.
		if (this.album != null && this.album.type == 6) {
			findViewById(R.id.itemRestore).setVisibility(View.VISIBLE);
			findViewById(R.id.itemShare).setVisibility(View.GONE);
			findViewById(R.id.itemEdit).setVisibility(View.GONE);
		} else if (hasUri) {
			findViewById(R.id.itemShare).setVisibility(View.VISIBLE);
			findViewById(R.id.itemEdit).setVisibility(View.GONE);
			findViewById(R.id.itemDelete).setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAfterViewsBound() {
		super.onAfterViewsBound();
		// This inflation happens while toolbarMenuState is 0, so a later updateToolbarMenu with
		// type 1 still clears and re-inflates menu_pager.
		this.mToolbar.inflateMenu(R.menu.menu_pager);
		this.mToolbar.setOnMenuItemClickListener(this);
	}

	@Override
	public final void updateToolbarMenu(final MediaItem2 pItem) {
		Toolbar toolbar = this.mToolbar;
		if (toolbar == null || pItem == null) {
			return;
		}
		AlbumItem2 localAlbum = this.album;
		if (localAlbum == null) {
			return;
		}
		int type;
		// Precedence matters: a video (mediaType 2) in a type 6 album gets type 4, not 2, because
		// the album type is checked first.
		if (localAlbum.type == 6) {
			type = 4;
		} else if (hasUri) {
			type = 3;
		} else if (pItem.mediaType == 2) {
			type = 2;
		} else {
			type = 1;
		}
		// The menu is rebuilt only when the type changes; type 4 clears it and inflates nothing.
		if (this.toolbarMenuState != type) {
			toolbar.getMenu().clear();
			switch (type) {
				case 1: {
					this.mToolbar.inflateMenu(R.menu.menu_pager);
					break;
				}
				case 2: {
					this.mToolbar.inflateMenu(R.menu.menu_pager_video);
					break;
				}
				case 3: {
					this.mToolbar.inflateMenu(R.menu.menu_pager_viewer);
					break;
				}
			}
			this.toolbarMenuState = (byte) type;
		}
		// The favorite entry is added if the inflated menu lacks it, so types 1 and 2 always show
		// a star.
		if (type == 1 || type == 2) {
			Menu menu = this.mToolbar.getMenu();
			MenuItem item = menu.findItem(R.id.action_favorite);
			if (item == null) {
				item = menu.add(Menu.NONE, R.id.action_favorite, Menu.NONE, R.string.favorites);
			}
			item.setVisible(true);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			this.updateFavoriteIcon(pItem);
		}
		if (type == 2) {
			this.updateActionMenuState();
		}
	}

	/**
	 * Chooses the filled or outlined star by whether favoriteTb holds a row for the item's id and
	 * path; nothing happens with hasUri.
	 */
	public final void updateFavoriteIcon(MediaItem2 item) {
		if (hasUri || item == null) {
			return;
		}
		Toolbar toolbar = this.mToolbar;
		if (toolbar == null) {
			return;
		}
		Menu menu = toolbar.getMenu();
		MenuItem item2 = menu.findItem(R.id.action_favorite);
		if (item2 == null) {
			item2 = menu.add(Menu.NONE, R.id.action_favorite, Menu.NONE, R.string.favorites);
		}
		item2.setVisible(true);
		item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		boolean isSelected = MediaDatabaseHelper.instance.isAlbumCoverPresent("favoriteTb", item.id, item.path);
		if (isSelected) {
			item2.setIcon(R.drawable.ic_star);
		} else {
			item2.setIcon(R.drawable.ic_star_border);
		}
	}

	/**
	 * Null, non-type-1 albums and the one with id "viewerAlbumID" give false, and only albums that
	 * pass are reloaded on data or content changes.
	 */
	public static boolean isRegularAlbum(final GalleryAlbum album) {
		return album != null && album.type == 1 && !"viewerAlbumID".equals(album.id);
	}

	// ── Data refresh ─────────────────────────────────────────────────────

	@Override
	public final void requestAlbumReload() {
		// Both callers in this class check isRegularAlbum first, so the album is non-null here.
		GalleryAlbum localAlbum = this.album;
		// A refresh for this album was already started; remember that another one was requested
		if (this.lastAlbum == localAlbum) {
			this.dataChangePending = true;
			return;
		}
		this.lastAlbum = localAlbum;
		this.dataChangePending = false;
		// The load key is "dataChanged_" followed by the album id, so a reload of an album with id
		// "42" uses "dataChanged_42".
		StringBuilder sb = new StringBuilder();
		sb.append("dataChanged_");
		sb.append(localAlbum.id);
		MediaLoadListener.instance.load(sb.toString(), localAlbum, 0, 4, new AlbumLoadCallback(this, localAlbum));
	}

	// ── Pending state management ─────────────────────────────────────────

	public final void resetPendingState() {
		// Advancing generation leaves any task started for an earlier edit holding an outdated
		// value, and removing all handler posts cancels a delayed finish. pendingAlbum and
		// pendingMove are not cleared here.
		this.generation++;
		this.mainHandler.removeCallbacksAndMessages(null);
		pendingUri = null;
		pendingIndex = 0;
		exitPending = false;
	}

	/**
	 * Resets first so the queued finishRunnable is dropped, then calls the base finish directly,
	 * skipping this class's pendingUri check.
	 */
	public final void finishIfExitPending() {
		if (exitPending) {
			resetPendingState();
			super.finishAfterTransition();
		}
	}

	// ── Data change handler ──────────────────────────────────────────────

	@Override
	public final void onPendingResume() {
		onDataChanged();
	}

	public final void onDataChanged() {
		// While isPaused, the refresh is only flagged through pendingAction; onPendingResume runs
		// it.
		if (isPaused) {
			pendingAction = true;
		} else if (isRegularAlbum(this.album)) {
			// A reload is pointless once the activity is going away.
			if (isFinishing()) {
				return;
			}
			this.requestAlbumReload();
		}
	}

	// ── Activity result ──────────────────────────────────────────────────

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Request 103 carries the picked album; extra_action_picker holds one of the numbers the
		// menu handlers pass to the pickers: 1 from move, 2 from copy, 8 from move to secure.
		if (requestCode == 103) {
			MediaItem2 requestItem = currentMedia();
			if (data.hasExtra("extra_album") && requestItem != null) {
				Parcelable localParcel = data.getParcelableExtra("extra_album");
				GalleryAlbum album = (GalleryAlbum) localParcel;
				int actionPicker = data.getIntExtra("extra_action_picker", 0);
				switch (actionPicker) {
					case 1: {
						// pendingAlbum and pendingMove tell onItemsChanged which destination
						// album to notify. Case 2 reports through its own listener instead.
						pendingAlbum = album;
						pendingMove = false;
						if (hostActivity != null) {
							MediaUtils2.getInstance().transferItems(hostActivity, 2, MediaUtils2.toSingleMap(requestItem), album.name, album.path, this);
						}
						break;
					}
					case 8: {
						pendingAlbum = album;
						pendingMove = true;
						MediaUtils2.getInstance().confirmMoveToSecure(hostActivity, MediaUtils2.toSingleMap(requestItem), album.path, this);
						break;
					}
					case 2: {
						if (hostActivity != null) {
							MediaUtils2.getInstance().transferItems(hostActivity, 1, MediaUtils2.toSingleMap(requestItem), album.name, album.path, new CopyToAlbumCallback(album));
						}
						break;
					}
					default: {
						break;
					}
				}
			}
		} else if (requestCode == 101 || requestCode == 102) {
			// -1 is Activity.RESULT_OK, so cancelled edits are ignored.
			if (resultCode == -1) {
				Uri uri = data.getData();
				if (uri != null) {
					// Resetting before storing the new URI cancels a finish queued for an earlier
					// edit, and the task gets the generation that follows the reset.
					this.resetPendingState();
					pendingUri = uri;
					int gen = generation;
					AsyncTask.THREAD_POOL_EXECUTOR.execute(new EditedMediaTask(this, uri, gen));
				}
			}
		}
	}

	// ── Finishing ────────────────────────────────────────────────────────

	@Override
	public final void finishAfterTransition() {
		// While an edited file is pending, the first call sets exitPending and schedules
		// finishRunnable; further calls return without scheduling again.
		if (pendingUri != null) {
			if (!exitPending) {
				exitPending = true;
				mainHandler.postDelayed(finishRunnable, 250);
			}
			return;
		}
		super.finishAfterTransition();
	}

	// ── Click handlers ───────────────────────────────────────────────────

	@Override
	public final void onClickRestore() {
		MediaItem2 item = currentMedia();
		if (item != null) {
			// Without storage permission the click does nothing.
			if (AppUtils.hasStoragePermission(hostActivity)) {
				new RestoreTask2(this.hostActivity, MediaUtils2.toSingleMap(item), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	@Override
	public final void onClickShare() {
		AlbumItem2 item = currentMedia();
		if (item != null) {
			// Prefers the URI from getFileUri and falls back to parsing the raw path.
			Uri uri = MediaUtils.getFileUri(hostActivity, item.path);
			if (uri != null) {
				MediaUtils.shareSingleMedia(hostActivity, uri);
			} else {
				MediaUtils.shareSingleMedia(hostActivity, Uri.parse(item.path));
			}
		}
	}

	@Override
	public final void onClickEdit() {
		MediaItem2 item = currentMedia();
		if (item != null) {
			// When getWritablePath returns a path, the storage volume picker opens instead of an
			// editor; otherwise images (mediaType 1) open ImageEditActivity under request 101 and
			// other items open EditVideoActivity under 102, both handled in onActivityResult.
			String uri = MediaUtils2.getWritablePath(hostActivity, item.path);
			if (uri != null) {
				AppUtils.launchStorageVolumePicker(hostActivity, uri);
			} else {
				if (item.mediaType == 1) {
					Intent intent = new Intent(this.hostActivity, ImageEditActivity.class);
					intent.putExtra("extra_media", item);
					hostActivity.startActivityForResult(intent, 101);
				} else {
					Intent intent = new Intent(this.hostActivity, EditVideoActivity.class);
					intent.putExtra("extra_media", item);
					hostActivity.startActivityForResult(intent, 102);
				}
			}
		}
	}

	@Override
	public final void onClickDelete() {
		MediaItem2 item = currentMedia();
		if (item != null) {
			// Items in a type 6 album are deleted permanently. Elsewhere they go to the trash
			// without a question, or with the trash off are deleted for good once the user agrees.
			if (this.album.type == 6) {
				MediaUtils2.getInstance().confirmDelete(this.hostActivity, MediaUtils2.toSingleMap(item), this, true);
			} else {
				MediaUtils2.getInstance().confirmMoveToTrash(this.hostActivity, MediaUtils2.toSingleMap(item), this, false);
			}
		}
	}

	// ── Menu click handler ───────────────────────────────────────────────

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// Items the base class handles never reach the switch below.
		if (handleMenuItem(item)) {
			return true;
		}
		MediaItem2 mediaItem = currentMedia();
		if (mediaItem == null) {
			return false;
		}
		switch (item.getItemId()) {
			case R.id.action_play_via: {
				Uri uri = Uri.fromFile(new File(mediaItem.path));
				MediaUtils.playVideo(hostActivity, uri);
				break;
			}
			case R.id.action_favorite: {
				MediaDatabaseHelper cache = MediaDatabaseHelper.instance;
				boolean isFavorite = cache.isAlbumCoverPresent("favoriteTb", mediaItem.id, mediaItem.path);
				boolean success = isFavorite ? cache.deleteFavorite(mediaItem.id, mediaItem.path) : cache.insertFavorite(mediaItem);
				if (success) {
					FavoriteUtils.notifyFavoriteChanged(mediaItem);
					this.updateFavoriteIcon(mediaItem);
				}
				// Favorite is the only item that reports itself handled; the others break to the
				// final return false after acting.
				return true;
			}
			case R.id.action_edit_via: {
				String path = mediaItem.path;
				boolean isVideo = mediaItem.mediaType == 2;
				Uri uri = Uri.fromFile(new File(path));
				MediaUtils.editMedia(hostActivity, uri, isVideo);
				break;
			}
			case R.id.action_set_wallpaper: {
				String mPath = mediaItem.path;
				Uri uri = Uri.fromFile(new File(mPath));
				MediaUtils.useMediaAs(hostActivity, uri);
				break;
			}
			case R.id.action_rename: {
				// Splits at the last dot: "IMG_1.jpg" shows "IMG_1" and keeps ".jpg" for the
				// popup, and a name with no dot keeps an empty extension.
				String fileName = mediaItem.name;
				String extension = "";
				int index = fileName.lastIndexOf(".");
				if (index != -1) {
					extension = fileName.substring(index);
					fileName = fileName.substring(0, index);
				}
				File file = new File(mediaItem.path);
				DialogHelper.getInstance().showEditDialog(hostActivity, fileName, getString(R.string.rename), new SpinnerDialogPopup(this, extension, mediaItem, file));
				break;
			}
			case R.id.action_move_to: {
				AlbumPickerActivity.startPicker(1, hostActivity, null);
				break;
			}
			case R.id.action_move_to_secure: {
				PrivacyAlbumPickerActivity.startPicker(hostActivity, 8);
				break;
			}
			case R.id.action_copy_to: {
				AlbumPickerActivity.startPicker(2, hostActivity, null);
				break;
			}
			case R.id.action_detail: {
				Activity activity = hostActivity;
				GalleryAlbum album = this.album;
				Intent intent = new Intent(activity, InfoActivity.class);
				intent.putExtra("extra_media", mediaItem);
				intent.putExtra("extra_album", album);
				activity.startActivity(intent);
				break;
			}
			default: {
				return false;
			}
		}
		return false;
	}

	// ── Lifecycle: onDestroy ─────────────────────────────────────────────

	@Override
	public final void onDestroy() {
		// Resetting before the base teardown keeps a delayed finishRunnable from running on a
		// destroyed activity.
		resetPendingState();
		super.onDestroy();
	}

	// ── Lifecycle: onNewIntent ───────────────────────────────────────────

	@Override
	public final void onNewIntent(Intent intent) {
		resetPendingState();
		super.onNewIntent(intent);
	}

	// ── Operation result callback ────────────────────────────────────────

	@Override
	public final void onItemsChanged(ArrayList medias) {
		// Removes the affected items from the pager and tells listeners of the current album.
		// Then, if a picker operation recorded a destination, notifies it as a private album for a
		// move to secure or as a regular album for a move.
		removeMediaItems(medias);
		MediaChangeNotifier.getInstance().onItemsRemoved(album.id, medias);
		FavoriteUtils.notifyMediaRemoved(album, medias);
		if (pendingAlbum != null) {
			if (pendingMove) {
				FavoriteUtils.notifyPrivateAlbumUpdated(pendingAlbum);
			} else {
				FavoriteUtils.notifyAlbumUpdated(pendingAlbum);
			}
			pendingAlbum = null;
			pendingMove = false;
		}
		// Once the last item is gone, the pager closes through the same deferred finish path.
		if (mediaItems.size() == 0) {
			finishAfterTransition();
		}
	}

	// ── ContentResolverChanged event ─────────────────────────────────────

	@Override
	public final void eventContentResolverChanged(ContentChangedEvent event) {
		// Unlike onDataChanged, this path does not check isPaused or isFinishing before reloading.
		if (isRegularAlbum(album)) {
			requestAlbumReload();
		}
	}

}
