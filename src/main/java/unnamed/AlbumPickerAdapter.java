/*
 * Backs a RecyclerView grid of albums for a picker. It keeps its own copy of the AlbumItem list
 * and of the selected keys, picks a header or grid layout for each item, and binds title, count
 * text, cover and checkmark into an AlbumViewHolder. Callers push new data through updateItems,
 * which compares old and new items field by field and copies and refreshes only when something
 * differs, or through setSelectedKeys, which always refreshes. Click and long-click handlers are
 * attached on every bind and get the holder and the bound item.
 */
package unnamed;

import app.zenrodor.GlideRequests;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;

public final class AlbumPickerAdapter extends RecyclerView.Adapter {
    public final GlideRequests imageLoader;
    public final BaseActivity activity;
    public final AlbumSelectionListener listener;
    /**
     * Keys of selected items; a bound item shows its checkmark when its getKey() value is in this
     * set. Contents are copied in, so the caller's set object is not kept.
     */
    public final HashSet selectedKeys;
    /**
     * The adapter's own list, filled by copying in the caller's list rather than storing it.
     */
    public final ArrayList<AlbumItem> items;

    public AlbumPickerAdapter(BaseActivity activity, GlideRequests imageLoader, AlbumSelectionListener listener) {
        this.items = new ArrayList();
        this.selectedKeys = new HashSet();
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        AlbumItem albumItem = (AlbumItem) this.items.get(i);
        // Items of type 3 get view type 2, which onCreateViewHolder maps to the header layout;
        // every other item, a null one included, gets view type 1 and the grid layout.
        return (albumItem != null && albumItem.type == 3) ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        AlbumItem albumItem = (AlbumItem) this.items.get(position);
        TextView textView = albumViewHolder.countView;
        AlbumPickerAdapter adapter = albumViewHolder.adapter;
        GlideRequests requestManager = adapter.imageLoader;
        Context itemContext = adapter.activity;
        ImageView imageView = albumViewHolder.imageView;
        // Cancels any cover load still pending for a recycled view, so an older request cannot
        // overwrite this item's image.
        requestManager.clear(imageView);
        View badgeView = albumViewHolder.badgeView;
        // Badges are hidden (GONE, 8) on every bind; the null checks allow layouts that lack a
        // given badge view.
        if (badgeView != null) {
            badgeView.setVisibility(8);
        }
        View topBadge = albumViewHolder.topBadge;
        if (topBadge != null) {
            topBadge.setVisibility(8);
        }
        View bottomBadge = albumViewHolder.bottomBadge;
        if (bottomBadge != null) {
            bottomBadge.setVisibility(8);
        }
        View leftBadge = albumViewHolder.leftBadge;
        if (leftBadge != null) {
            leftBadge.setVisibility(8);
        }
        View checkmark = albumViewHolder.checkmark;
        if (checkmark != null) {
            // VISIBLE (0) for a selected key, otherwise INVISIBLE (4), which unlike GONE keeps the
            // checkmark's space in the layout.
            checkmark.setVisibility(adapter.selectedKeys.contains(albumItem.getKey()) ? 0 : 4);
        }
        albumViewHolder.titleView.setText(albumItem.title);
        // Type 3 rows show a placeholder image, an empty count and no video info instead of a
        // cover.
        if (albumItem.type == 3) {
            albumViewHolder.bindVideoInfo(0L, false);
            textView.setText("");
            imageView.setImageResource(R.drawable.album_grid_place_holder);
        } else {
            if (albumItem.hasItems()) {
                boolean isVideo = albumItem.coverIsVideo;
                albumViewHolder.bindVideoInfo(albumItem.coverDuration, isVideo);
                int count = albumItem.itemCount;
                // A count of 1 picks the singular string and any other count the plural one; e.g.
                // 12 formats multi_items with "12".
                textView.setText(itemContext.getString(count == 1 ? R.string.single_item : R.string.multi_items, String.valueOf(count)));
                albumViewHolder.loadCover(albumItem);
            } else {
                // Items whose hasItems() is false show the drive label instead of a count, but
                // still bind video info and load a cover.
                textView.setText(itemContext.getString(R.string.drive));
                boolean isVideo = albumItem.coverIsVideo;
                albumViewHolder.bindVideoInfo(albumItem.coverDuration, isVideo);
                albumViewHolder.loadCover(albumItem);
            }
        }
        // Listeners are re-created on every bind so that a recycled view acts on the item now
        // bound to it.
        albumViewHolder.itemView.setOnClickListener(new PagerClickListener(albumViewHolder, albumItem, (byte) 1));
        albumViewHolder.itemView.setOnLongClickListener(new AlbumLongClickListener(albumViewHolder, albumItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 inflates the header layout and anything else the grid cell; attachToRoot is
        // false because RecyclerView adds the view itself.
        return new AlbumViewHolder(this, LayoutInflater.from(this.activity).inflate(viewType == 2 ? R.layout.item_album_picker_header : R.layout.item_album_grid, parent, false));
    }

    /**
     * Returns true and refreshes when the items or the selected keys differ, and false when both
     * are unchanged. Example: same length, but one item's itemCount went from 5 to 6, so sameItems
     * turns false, the list is replaced and true is returned. A null items list counts as
     * different and empties the adapter.
     */
    public final boolean updateItems(ArrayList items, HashSet selectedKeys) {
        ArrayList currentItems = this.items;
        boolean sameItems = true;
        // Passing the adapter's own list counts as unchanged; otherwise the clear below would
        // empty the argument before addAll reads it.
        if (currentItems != items) {
            if (items != null && currentItems.size() == items.size()) {
                for (int i = 0; i < currentItems.size(); i++) {
                    AlbumItem oldItem = (AlbumItem) currentItems.get(i);
                    AlbumItem newItem = (AlbumItem) items.get(i);
                    if (oldItem != newItem) {
                        // Every scalar and string field is compared; TextUtils.equals treats two
                        // nulls as equal.
                        if (oldItem == null || newItem == null
                                || oldItem.type != newItem.type
                                || oldItem.coverId != newItem.coverId
                                || oldItem.coverIsVideo != newItem.coverIsVideo
                                || oldItem.itemCount != newItem.itemCount
                                || oldItem.dateTaken != newItem.dateTaken
                                || oldItem.modified != newItem.modified
                                || oldItem.coverDuration != newItem.coverDuration
                                || !TextUtils.equals(oldItem.title, newItem.title)
                                || !TextUtils.equals(oldItem.albumId, newItem.albumId)
                                || !TextUtils.equals(oldItem.path, newItem.path)
                                || !TextUtils.equals(oldItem.coverPath, newItem.coverPath)
                                || !TextUtils.equals(oldItem.coverUri, newItem.coverUri)
                                || !TextUtils.equals(oldItem.accountName, newItem.accountName)
                                || !TextUtils.equals(oldItem.folderId, newItem.folderId)) {
                            sameItems = false;
                            break;
                        }
                        ArrayList oldMedia = oldItem.mediaItems;
                        ArrayList newMedia = newItem.mediaItems;
                        // Media lists are compared by reference first, then by equals.
                        if (oldMedia != newMedia && !oldMedia.equals(newMedia)) {
                            sameItems = false;
                            break;
                        }
                    }
                }
            } else {
                sameItems = false;
            }
        }
        HashSet hashSet = this.selectedKeys;
        boolean sameKeys = hashSet.equals(selectedKeys);
        if (sameItems && sameKeys) {
            return false;
        }
        if (!sameItems) {
            currentItems.clear();
            if (items != null) {
                currentItems.addAll(items);
            }
        }
        if (!sameKeys) {
            hashSet.clear();
            hashSet.addAll(selectedKeys);
        }
        // One full refresh covers both kinds of change.
        this.notifyDataSetChanged();
        return true;
    }

    /**
     * Unlike updateItems, this always rebinds every item, even when the keys are unchanged.
     */
    public final void setSelectedKeys(HashSet selectedKeys) {
        this.selectedKeys.clear();
        this.selectedKeys.addAll(selectedKeys);
        this.notifyDataSetChanged();
    }
}
