/*
 * Applies an asynchronously delivered result list to an album row, but only if the row still shows
 * the entry it was requested for. The constructor captures the row, the expected entry name, the
 * selected name and the album. onResults later compares these against the row's current state,
 * stores the list on the album and copies it into the row's slot before refreshing it.
 */
package unnamed;

import android.text.TextUtils;

import app.zenrodor.adapter.AlbumLisAdapter;

import java.util.ArrayList;

public final class AlbumCallback implements ResultsListener {
	public final AlbumLisAdapter.AlbumHolder holder;
	public final String targetName;
	public final String selectedName;
	public final Album adapter;

	public AlbumCallback(AlbumLisAdapter.AlbumHolder albumHolder, String str, String str2, Album album) {
		holder = albumHolder;
		targetName = str;
		selectedName = str2;
		adapter = album;
	}

	@Override
	public final void onStart2() {
	}

	@Override
	public final void onResults(ArrayList arrayList) {
		AlbumLisAdapter.AlbumHolder albumHolder = holder;
		AlbumSlot fileItem = albumHolder.albumSlot;
		int i = AlbumLisAdapter.AlbumHolder.VIEW_TYPE;
		FileEntry fileItem1 = albumHolder.fileEntry;
		// Late results are dropped when the row is now bound to a different entry, or when its
		// pending name is set to something other than selectedName.
		if (fileItem1 != null && targetName.equals(fileItem1.name)) {
			boolean isEmpty = TextUtils.isEmpty(holder.pendingName);
			String str = selectedName;
			if (isEmpty || str.equals(holder.pendingName)) {
				if (str.equals(holder.pendingName)) {
					holder.pendingName = null;
				}
				// A null list does nothing beyond clearing a matching pending name. An empty list
				// takes the second branch, which also resets the album's position to 0.
				if (arrayList != null) {
					int mediaSortType;
					if (arrayList.size() > 0) {
						Album holder = adapter;
						holder.entries = arrayList;
						SettingsUtil.instance.getClass();
						mediaSortType = SettingsUtil.getMediaSortType();
						holder.flags = mediaSortType;
						ArrayList<Object> fileItemStatus = fileItem.items;
						fileItemStatus.clear();
						fileItemStatus.addAll(arrayList);
						fileItem.notifyDataSetChanged();
						return;
					}
					Album adapter2 = adapter;
					adapter2.entries = new ArrayList();
					SettingsUtil.instance.getClass();
					mediaSortType = SettingsUtil.getMediaSortType();
					adapter2.flags = mediaSortType;
					adapter2.position = 0;
					ArrayList fileItemInside = adapter2.entries;
					ArrayList arrayList1 = fileItem.items;
					arrayList1.clear();
					arrayList1.addAll(fileItemInside);
					fileItem.notifyDataSetChanged();
				}
			}
		}
	}
}
