/*
 * Base adapter for a list of Playlist albums. When covers are enabled, it keeps a synthetic cover
 * row at index 0. The constructor prepares a centre-cropped thumbnail request and a frame option
 * that holders reuse, then calls the subclass's onConfigurationChanged so the span count is known
 * before any binding. When hasCoverItem is true, binding evicts stale cached contents and
 * schedules a MediaHost load whenever AlbumRepository has nothing for the key, and recycling
 * cancels those tasks. setItems adopts the caller's list, and removeItems, moveSelectedToTop and
 * invalidateItems then change it in place and send the matching change notifications.
 */
package adapters;

import recycler.RecyclerAdapter;
import recycler.ViewHolder;

import transform.OptionKeys;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.adapter.holder.BaseAlbumHolder;

import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;
import holders.FailureHolder;
import listener.OnItemSelectListener;
import app.files.MediaHost;
import app.files.TaskHolder;
import app.model.BaseItem;
import app.model.Playlist;
import options.TransformOptions;
import app.gallery.media.AppSettings;
import sorting.DeviceUtils;
import app.zenrodor.task.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import repository.AlbumRepository;

/**
 * Adapter for album list
 */
public abstract class AbstractAlbumAdapter extends RecyclerAdapter {

    public final Context context;
    public final RecyclerViewActivity activity;
    public final EncryptedRequestBuilder thumbnailRequest;
    public final EncryptedRequestManager requestManager;
    /**
     * Set from hasPrivateAlbum; when true, a type-5 cover item is kept at index 0 and gets view
     * type 0.
     */
    public final boolean coverEnabled;
    /**
     * Pixel size of the album list border; subclasses subtract it twice from the screen width.
     */
    public final int thumbnailSize;
    /**
     * Shared options that set FRAME_OPTION to 0; AlbumItemHolder applies them to its thumbnail
     * loads.
     */
    public final TransformOptions requestOptions;
    /**
     * Untyped list whose elements every index-based method casts to Playlist; it is null until
     * setItems runs.
     */
    public ArrayList items;
    /**
     * Column count written by onConfigurationChanged; AlbumListAdapter also uses it to cap how
     * many media a row shows.
     */
    public int spanCount;

    public ArrayList backupItems;
    /**
     * Keys of pending albums or media; AlbumItemHolder only checks containsKey on it.
     */
    public LinkedHashMap pendingAlbums;

    public AbstractAlbumAdapter(BaseActivity activity,
                                EncryptedRequestManager requestManager,
                                Configuration configuration,
                                boolean hasPrivateAlbum,
                                OnItemSelectListener listener) {
        this.coverEnabled = hasPrivateAlbum;
        // The listener must be the RecyclerViewActivity itself, since the cast throws
        // ClassCastException otherwise.
        this.activity = (RecyclerViewActivity) listener;
        this.requestManager = requestManager;
        this.thumbnailRequest = ((EncryptedRequestBuilder) requestManager.as(Drawable.class))
                .centerCrop();
        requestOptions = (TransformOptions) new TransformOptions()
                .set(OptionKeys.FRAME_OPTION, 0L);
        this.context = activity;

        // Assigned before onConfigurationChanged runs, because subclass implementations read it to
        // compute item widths.
        thumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.album_list_border);
        // Runs the subclass override from inside this constructor, so fields declared in the
        // subclass still hold their defaults at that point.
        onConfigurationChanged(configuration);
    }

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract boolean hasCoverItem();

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Type 1 albums use their key parsed as a long as the stable id, so that key must be
        // numeric. Type 2 uses the key's hash code, and every other type, including the cover,
        // shares id 1.
        if (items != null) {
            Playlist item = (Playlist) items.get(position);
            switch (item.type) {
                case 1: return Long.valueOf(item.key);
                case 2: return item.key.hashCode();
            }
        }
        return 1L;
    }

    @Override
    public final int getItemViewType(int position) {
        if (items != null) {
            Playlist item = (Playlist) items.get(position);
            // The cover gets view type 0 only while covers are enabled; type 4 maps to view type 2
            // and everything else to 1.
            if (coverEnabled && item.type == 5) return 0;
            if (item.type == 4) return 2;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        FailureHolder viewHolder = (FailureHolder)holder;
        Playlist currentItem = (Playlist) items.get(position);
        // An item whose tags are null has its cached contents dropped first. The lookup below then
        // finds nothing and schedules a reload, which is how invalidateItems plus
        // notifyItemChanged refreshes a row.
        if (hasCoverItem()) {
            if(currentItem.tags == null) {
                if(currentItem.type == 2) {
                    ((WeakHashMap) AlbumRepository.getInstance().cache).remove(currentItem.key);
                } else
                    AlbumRepository.getInstance().evict(currentItem.key);
            }
            // Type 2 entries are checked against the playlist cache and scheduled with 5 and
            // TaskHolder(1); all others are checked against the album cache and scheduled with 4
            // and TaskHolder(0).
            if(currentItem.type == 2) {
                MediaHost mediaHost = MediaHost.instance;
                String key = currentItem.key;
                if (AlbumRepository.getInstance().findPlaylist(key) == null) {
                    mediaHost.schedule(key, currentItem, 0, 5, new TaskHolder(1));
                }
            } else {
                MediaHost mediaHost = MediaHost.instance;
                String key = currentItem.key;
                if (AlbumRepository.getInstance().findAlbum(key) == null) {
                    mediaHost.schedule(key, currentItem, 0, 4, new TaskHolder(0));
                }
            }
        }
        viewHolder.bind(currentItem);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        releaseHolder((FailureHolder) holder);
    }

    /**
     * Builds the synthetic cover row: type 5, with the fixed key that invalidateItems also evicts.
     */
    public Playlist createCoverItem() {
        Playlist item = new Playlist();
        item.type = 5;
        item.key = "albumPictureID";
        item.description = context.getString(R.string.album_cover_desc);
        return item;
    }

    /**
     * Cancels both MediaHost tasks a holder may own, one keyed by the item key and one by key +
     * "_" + description. On API 27 and below it also drops that key's cached contents.
     */
    public void releaseHolder(FailureHolder holder) {
        if(holder instanceof BaseAlbumHolder && hasCoverItem()) {
            BaseAlbumHolder viewHolder = (BaseAlbumHolder)holder;
            BaseItem data = viewHolder.currentItem;
            String taskId = data.key;
            MediaHost.instance.removeTask(taskId);
            taskId = viewHolder.currentItem.key + "_" + viewHolder.currentItem.description;
            MediaHost.instance.removeTask(taskId);
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                if(data.type == 2) {
                    ((WeakHashMap) AlbumRepository.getInstance().cache).remove(data.key);
                } else
                    AlbumRepository.getInstance().evict(data.key);
            }
        }
    }

    /**
     * Elements not in items are skipped. A duplicate in list removes one more occurrence, since
     * indexOf finds the first remaining one. Example: items [A, B, C] with list [B, A] removes B
     * at 1, then A at 0.
     */
    public final void removeItems(ArrayList list) {
        if(list.size() > 0 && items != null) {
            // Each element is reported as its own removal at its current index.
            for (Object obj : list) {
                int startPos = items.indexOf(obj);
                if (startPos < 0) continue;
                items.remove(startPos);
                int itemCount = 1;
                observable.notifyItemRangeRemoved(startPos, itemCount);
            }
        }
    }

    /**
     * Needs more than two items. The cover and a following camera folder are lifted out, the rest
     * is sorted by name for sortType 1 and by date otherwise, then the lifted rows go back in
     * front in the same order. Example: [cover, Camera, Beta, Alpha] with sortType 1 gives [cover,
     * Camera, Alpha, Beta].
     */
    public void moveSelectedToTop(int sortType) {
        if(items != null && items.size() > 2) {
            ArrayList excludes = new ArrayList<>();
            Playlist coverItem = (Playlist) items.get(0);
            if (coverEnabled && coverItem.type == 5) {
                excludes.add(coverItem);
                items.remove(0);
            }
            // The camera folder is recognised only when it is already first after the cover, by
            // comparing its title, a folder path, with the camera directory.
            String folderPath = ((Playlist) items.get(0)).title;
            String cameraPath = StorageHelper.cameraDirectory;
            // the camera folder stays pinned right after the cover item
            if(!TextUtils.isEmpty(cameraPath) && cameraPath.equals(folderPath))
                excludes.add((Playlist) items.get(0));
            items.removeAll(excludes);
            if(sortType == 1) DeviceUtils.sortByName(items);
            else DeviceUtils.sortByDate(items);
            items.addAll(0, excludes);
            notifyDataSetChanged();
        }
    }

    /**
     * Each item whose non-empty key is in keys loses its tags, gets sortOrder -1 and has its
     * cached contents evicted. notifyItemChanged then rebinds it so onBindViewHolder schedules a
     * fresh load.
     */
    public final void invalidateItems(HashSet keys) {
        if(items == null || items.isEmpty()) return;
        for(int i = 0; i < items.size(); i++) {
            Playlist item = (Playlist) items.get(i);
            String key = item.key;
            if(!TextUtils.isEmpty(key) && keys.contains(key)) {
                item.tags = null;
                item.sortOrder = -1;
                if(item.type == 2)
                    ((WeakHashMap) AlbumRepository.getInstance().cache).remove(key);
                else {
                    AlbumRepository.getInstance().evict(key);
                    // Changes to non-type-2 entries also evict the cover item's key and two other
                    // fixed keys.
                    AlbumRepository.getInstance().evict("albumPictureID");
                    AlbumRepository.getInstance().evict("videoID");
                    AlbumRepository.getInstance().evict("favoriteID");
                }
                notifyItemChanged(i);
            }
        }
        // When the stored sort type is 2, the list is re-sorted by date through moveSelectedToTop,
        // which keeps the cover and camera rows in front.
        int storedSorted = AppSettings.instance.getSortType();
        if(storedSorted == 2) moveSelectedToTop(2);
    }

    /**
     * The list itself becomes the backing list, so later in-place changes here also alter the
     * caller's list. With covers enabled, a cover is inserted at index 0 unless one is there
     * already. A null list leaves the adapter with no rows.
     */
    public void setItems(ArrayList list) {
        try {
            items = list;
            if (coverEnabled && list != null) {
                createCoverItem();
                if (items.size() == 0) {
                    items.add(0, createCoverItem());
                } else if(items.size() > 0) {
                    Playlist item = (Playlist) items.get(0);
                    if (item.type != 5) {
                        items.add(0, createCoverItem());
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Sets dateAdded on the first item whose key equals item.key, from the modification time of
     * the path in its title. The value is 0 when the title is empty, and File.lastModified also
     * gives 0 for a missing file. No change is notified.
     */
    public final void updateLastModified(Playlist item) {
        if(items.size() > 0) {
            ArrayList data = items;
            final int size = data.size();
            for (int i = 0; i < size; i++) {
                Playlist album = (Playlist) data.get(i);
                if(item.key.equals(album.key)) {
                    long lastModified = 0L;
                    if(!TextUtils.isEmpty(album.title)) {
                        File file = new File(album.title);
                        try {
                            lastModified = file.lastModified();
                        } catch (Exception e) {
                        }
                    }
                    album.dateAdded = lastModified;
                    break;
                }
            }
        }
    }
}
