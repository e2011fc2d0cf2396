/*
 * Base RecyclerView adapter for a list of GalleryAlbum rows, with an optional pictures header row
 * at position 0. setItems builds the list, dropping any incoming type 5 rows and adding a fresh
 * header when hasHeader is set, and swaps and redraws only when areItemsEqual finds a difference.
 * Media changes flow through onMediaChanged and refreshItemsFor, which use isItemAffectedBy to
 * redraw single rows. deleteItems and resetItemsById edit or reset rows by id and then redraw one
 * row or the whole list. pinFirstItems sorts items in place while keeping the header and a camera
 * album that directly follows it at the front, and getItemIds snapshots the order so a caller can
 * tell whether a sort moved anything.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import app.zenrodor.GlideRequest;
import app.zenrodor.GlideRequests;

import com.bumptech.glide.request.RequestOptions;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.adapter.holder.BaseHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Subclasses supply applyConfiguration; the adapter owns the items list and mutates it in place
 * when deleting, resetting and sorting.
 */
public abstract class AlbumAdapter extends RecyclerView.Adapter {
	/**
	 * Secondary list that deleteItems prunes without notifying; setItems clears it to null.
	 */
	public ArrayList filteredItems;
	public final BaseActivity activity;
	/**
	 * Drawable request built once from the host.
	 */
	public final GlideRequest<Drawable> settings;
	/**
	 * Locked options, so they cannot be modified after construction.
	 */
	public final RequestOptions imageOptions;

	public final boolean hasHeader;
	public final GlideRequests host;
	public int lastState;
	public final int defaultPadding;

	/**
	 * Rows shown by the adapter, in display order; null means an empty adapter.
	 */
	public ArrayList items;
	public final ItemListener eventSink;
	public LinkedHashMap itemMap;

	public AlbumAdapter(BaseActivity activity, GlideRequests host, Configuration configuration, boolean hasHeader, ItemListener eventSink) {
		this.hasHeader = hasHeader;
		this.eventSink = eventSink;
		this.host = host;
		// Image settings come from the same GlideRequests host that is kept for later requests.
		this.settings = host.asDrawable();
		this.imageOptions = new RequestOptions().lock();
		this.activity = activity;
		defaultPadding = activity.getResources().getDimensionPixelSize(R.dimen.default_padding);
		// Called last, so resources and the other final fields are already set; a subclass
		// override still runs before the subclass's own constructor body and field initialisers.
		applyConfiguration(configuration);
	}

	public abstract void applyConfiguration(Configuration configuration);

	// Compares both lists item by item, including payload and entry ids.
	public static boolean areItemsEqual(ArrayList equalsOldItems, ArrayList equalsNewItems) {
		int i;
		// The same reference, including both null, counts as equal without a scan.
		if ( equalsOldItems != equalsNewItems) {
			if ( equalsOldItems == null || equalsOldItems.size()!=equalsNewItems.size() ) {
				return false;
			}

			for (i = 0; i < equalsOldItems.size(); i++) {
				GalleryAlbum oldItem = (GalleryAlbum)equalsOldItems.get(i);
				GalleryAlbum newItem = (GalleryAlbum)equalsNewItems.get(i);

				// A null only matches another null at the same index.
				if ( oldItem != newItem) {
					if ( oldItem == null || newItem == null) {
						return false;
					}
					MediaItem2 oldPayload = oldItem.payload;
					String oldPayloadId;
					if ( oldPayload == null ) {
						// Payloads are compared by id only, and a null payload equals another null
						// payload.
						oldPayloadId = null;
					}
					else {
						oldPayloadId = oldPayload.id;
					}
					MediaItem2 newPayload = newItem.payload;
					String newPayloadId;
					if ( newPayload == null ) {
						newPayloadId = null;
					}
					else {
						newPayloadId = newPayload.id;
					}
					if (!TextUtils.equals(oldItem.id, newItem.id) || !TextUtils.equals(oldItem.title, newItem.title) || !TextUtils.equals(oldItem.path, newItem.path) || oldItem.type != newItem.type || oldItem.position != newItem.position || oldItem.updatedAt != newItem.updatedAt || oldItem.createdAt != newItem.createdAt || oldItem.flags != newItem.flags || !TextUtils.equals(oldPayloadId, newPayloadId) ) {
						return false;
					}
					ArrayList oldEntries = oldItem.entries;
					ArrayList newEntries = newItem.entries;
					// Entries are compared by id in order, so a reordered entry list counts as a
					// change.
					if ( oldEntries != newEntries ) {
						if ( oldEntries == null || newEntries == null || oldEntries.size() != newEntries.size() ) {
							return false;
						}

						for (int entryIndex = 0; entryIndex < oldEntries.size(); entryIndex++) {
							MediaItem2 oldEntryItem = (MediaItem2)oldEntries.get(entryIndex);
							MediaItem2 newEntryItem = (MediaItem2)newEntries.get(entryIndex);

							String oldEntryItemId;
							if ( oldEntryItem == null ) {
								oldEntryItemId = null;
							}
							else {
								oldEntryItemId = oldEntryItem.id;
							}

							String newEntryItemId;
							if ( newEntryItem == null ) {
							newEntryItemId = null;
							}
							else {
							newEntryItemId = newEntryItem.id;
							}
							if (!TextUtils.equals(oldEntryItemId, newEntryItemId)) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * The first list is edited in place; the second only supplies ids. Items without an id are
	 * ignored, so if none has one the method returns false at once.
	 */
	public static boolean removeMatchingItems(ArrayList removeIfItems, ArrayList items) {
		HashSet idsToDeleteID = new HashSet();
		Iterator iterator = items.iterator();
		GalleryAlbum removeIfItem;
		while (iterator.hasNext()) {
			removeIfItem = (GalleryAlbum)iterator.next();
			if (removeIfItem != null && !TextUtils.isEmpty(removeIfItem.id) ) {
				idsToDeleteID.add(removeIfItem.id);
			}
		}
		if ( idsToDeleteID.size() == 0 ) {
			return false;
		}
		boolean removed = false;

		// Walks backwards so that removing index i does not shift the indices still to be visited.
		for (int i = removeIfItems.size() - 1; i >= 0; i--) {
			GalleryAlbum oldItem = (GalleryAlbum)removeIfItems.get(i);
			if (oldItem != null && idsToDeleteID.contains(oldItem.id)) {
				removeIfItems.remove(i);
				removed = true;
			}
		}

		return removed;
	}

	public GalleryAlbum createPicturesHeader() {
		GalleryAlbum picturesAlbum = new GalleryAlbum();
		// Type 5 marks the header row for getItemViewType and setItems.
		picturesAlbum.type = 5;
		// Uses the same id that isItemAffectedBy matches for changes with mediaType 1, so the
		// header is redrawn when such an item changes.
		picturesAlbum.id = "albumPictureID";
		picturesAlbum.title = this.activity.getString(R.string.pictures);
		return picturesAlbum;
	}
	public static boolean isItemAffectedBy(GalleryAlbum item, MediaItem2 changedItem) {
		if (item != null && changedItem != null && !TextUtils.isEmpty(changedItem.id) && !TextUtils.isEmpty(item.id) ) {
			// The favorites row is treated as affected by every change that has an id.
			if ("favoriteID".equals(item.id)) {
				return true;
			}
			if ("albumPictureID".equals(item.id) && changedItem.mediaType == 1) {
				return true;
			}
			if ("videoID".equals(item.id) && changedItem.mediaType == 2) {
				return true;
			}
			// Ordinary albums match when the changed item records this album's id as its albumId.
			if (item.id.equals(changedItem.albumId)) {
				return true;
			}

			MediaItem2 payload = item.payload;
			if (payload != null && changedItem.id.equals(payload.id)) {
				return true;
			}
			ArrayList entries = item.entries;
			if (entries != null) {
				Iterator iterator = entries.iterator();
				while (iterator.hasNext()) {
					MediaItem2 entry = (MediaItem2)iterator.next();
					if (entry != null && changedItem.id.equals(entry.id)) {
					return true;
					}
				}
			}
		}
		return false;
	}
	public final ArrayList getItemIds() {
		ArrayList ids = new ArrayList();
		if (this.items != null) {
			Iterator iterator = this.items.iterator();

			while(iterator.hasNext()) {
				GalleryAlbum item = (GalleryAlbum)iterator.next();
				// Null rows contribute a null id, so list positions line up with items for before
				// and after comparisons.
				ids.add(item == null ? null : item.id);
			}
		}

		return ids;
	}
	public int getColumnCount(Configuration newConfiguration) {
		// The argument is not read; the count comes from the resource, which can differ per
		// configuration qualifier.
		return activity.getResources().getInteger(R.integer.column_album_list);
	}
	public final void notifyChangedIds(HashSet changedIDs) {
		// Does nothing for an empty set or when no items are loaded.
		if ( items != null && changedIDs.size() != 0 ) {
			for(int i = 0; i < items.size(); ++i) {
				GalleryAlbum item = (GalleryAlbum)this.items.get(i);
				if (item != null && changedIDs.contains(item.id)) {
					notifyItemChanged(i);
				}
			}
		}
	}
	/**
	 * Redraws the albums that the changed media items belong to.
	 */
	public void onMediaChanged(ArrayList changes) {
		if (changes == null) {
			return;
		}
		// Elements that are not MediaItem2 are skipped; a row hit by several changes is notified
		// once per change.
		for (Object change : changes) {
			if (change instanceof MediaItem2) {
				refreshItemsFor((MediaItem2) change);
			}
		}
	}

	public void refreshItemsFor(MediaItem2 item){
		if ( item == null || items == null || items.isEmpty() ) {
            return;
        }
		for (int i = 0; i < items.size(); i++) {
            // Scans every row, because one change can touch several rows, for example its own
            // album and the favorites row.
            if (isItemAffectedBy((GalleryAlbum)items.get(i), item)) {
				notifyItemChanged(i);
			}
        }

	}
	@Override
	public final int getItemCount() {
		return this.items == null ? 0 : items.size();
	}
	@Override
	public final long getItemId(int position) {
		// Rows that are neither type 1 nor 2 all get id 1. Type 1 ids must be numeric text, since
		// Long.parseLong throws on anything else.
		long id = 1L;
		if ( items != null ) {
			GalleryAlbum item = (GalleryAlbum)items.get(position);
				if (item.type == 2) {
					id = (long)item.id.hashCode();
				}
				else if ( item.type == 1 ) {
					id = Long.parseLong(item.id);
				}
		}
		return id;
	}
	@Override
	public final int getItemViewType(int position) {
		// View type 0 is the header (only when hasHeader is set), 2 is a type 4 row, and every
		// other row is 1.
		int type = 1;
		if ( items != null ) {
			GalleryAlbum item = (GalleryAlbum)items.get(position);
			if (this.hasHeader && item.type == 5) {
				type = 0;
			}
			else if (item.type == 4) {
				type = 2;
			}
		}
		return type;
	}
	public final void deleteItems(ArrayList items) {
		if ( items.size() != 0 ) {
			boolean changed = false;
			// Only a change to the main list triggers a redraw; filteredItems is pruned silently.
			if (this.items != null) {
				changed = removeMatchingItems(this.items, items);
			}
			if ( filteredItems != null ) {
				removeMatchingItems( filteredItems, items);
			}
			if ( changed ) {
				notifyDataSetChanged();
			}
		}
	}
	public void reorderItems(int sortMode) {
		if (this.pinFirstItems(sortMode)) {
			this.notifyDataSetChanged();
		}
	}
	// Keeps the first item, and a following camera album, at the top while the rest is sorted.
	public final boolean pinFirstItems(int sortMode) {
		// Needs more rows than the pinned slots: with a header at least three rows (header plus
		// two), without one at least two.
		if (items != null && items.size() > (hasHeader ? 2 : 1)) {
			ArrayList pinnedItems = new ArrayList();
			// Only the header is pinned; without one the first album is sorted like the rest.
			if (hasHeader) {
				pinnedItems.add((GalleryAlbum)items.get(0));
				items.remove(0);
			}
			// After the header is taken off, index 0 is the first album; it is pinned only if its
			// path equals the non-empty camera directory path.
			String path = ((GalleryAlbum)items.get(0)).path;
			if (!TextUtils.isEmpty(FileUtils.cameraDirPath) && (FileUtils.cameraDirPath).equals(path)) {
				pinnedItems.add((GalleryAlbum)items.get(0));
			}

			// Takes the pinned rows out so the sort cannot move them. Example: [header, camera, B,
			// A] in name mode becomes [A, B], then [header, camera, A, B].
			items.removeAll(pinnedItems);
			if (sortMode == 1) {
				MediaUtils.sortMediaByName(items);
			} else {
				MediaUtils.sortMediaByType(items);
				// The date-taken sort runs last, after the type sort.
				MediaUtils.sortMediaByDateTaken(items);
			}
			// Re-inserts the pinned rows in the order collected, header first. The method returns
			// true whenever it sorted, even if the order did not change.
			items.addAll(0, pinnedItems);
			return true;
		} 
		return false;
	}
	public final void resetItemsById(HashSet ids) {
		if (items == null || items.isEmpty()) {
			return;
		}
		HashSet changedIDs = new HashSet();
		boolean didSortWork = false;

		for(int i = 0; i < items.size(); ++i) {
			GalleryAlbum item = (GalleryAlbum)this.items.get(i);
			// Matching rows lose their entries, flags and position, which makes areItemsEqual
			// report a difference the next time setItems runs.
			if (!TextUtils.isEmpty(item.id) && ids.contains(item.id)) {
			changedIDs.add(item.id);
			item.entries = null;
			item.flags = 0;
			item.position = -1;
			if (item.type == 2) {
				MediaChangeNotifier.getInstance().removeAlbum(item.id);
			} else {
				MediaChangeNotifier.getInstance().removeAlbum(item.id);
				MediaChangeNotifier.getInstance().removeAlbum("albumPictureID");
				MediaChangeNotifier.getInstance().removeAlbum("videoID");
				MediaChangeNotifier.getInstance().removeAlbum("favoriteID");
			}

			// Under sort type 2 the row is not redrawn here, because the re-sort below decides
			// between per-row and whole-list redraws.
			if ( SettingsUtil.getSortType() != 2 ) {
			notifyItemChanged(i);
			}
			didSortWork = true;
			}
		}

		if (didSortWork && SettingsUtil.getSortType() == 2) {
			// Snapshot before sorting. pinFirstItems(2) uses the type then date-taken sort, and if
			// the id order moved the whole list is redrawn; otherwise only the reset rows are.
			ArrayList preSortIDs = this.getItemIds();
			if (!this.pinFirstItems(2)) {
			this.notifyChangedIds(changedIDs);
			} else {
				ArrayList afterSortIDs = this.getItemIds();
			if (!preSortIDs.equals(afterSortIDs)) {
				this.notifyDataSetChanged();
			} else {
				this.notifyChangedIds(changedIDs);
				}
			}
			return;
		}
	}
	public void setItems(ArrayList newItems) {
		try{
			ArrayList items = new ArrayList();
			if (newItems != null) {
				Iterator iterator = newItems.iterator();
				while (iterator.hasNext()) {
					GalleryAlbum item = (GalleryAlbum)iterator.next();
					// Null rows and any incoming header are dropped here, so the header is always
					// the adapter's own.
					if (item != null && item.type != 5) {
						items.add(item);
					}
				}
			}
			filteredItems = (ArrayList)null;
			if (hasHeader) {
				GalleryAlbum picturesItems = this.createPicturesHeader();
				if (items.size() == 0) {
					items.add(0, picturesItems);
				}
				else if (((GalleryAlbum)items.get(0)).type != 5) {
					items.add(0, picturesItems);
				}
			}
			// Replaces the list and redraws only on a real difference, so equal data from a reload
			// causes no redraw; an exception thrown while copying or comparing is caught before
			// the previous list is replaced.
			if (!areItemsEqual(this.items, items)) {
				this.items = items;
				this.notifyDataSetChanged();
			}
		}
		catch (Exception e) {
		}
	}
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BaseHolder)holder).bind((GalleryAlbum)items.get(position));
	}
}
