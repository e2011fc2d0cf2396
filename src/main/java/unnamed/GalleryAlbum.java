/*
 * Holds one album's position, timestamps, item list and an optional media payload on top of the
 * base album fields. It moves between components as a Parcel: writeToParcel appends its fields
 * after the base class's, and the Parcel constructor reads them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class GalleryAlbum extends AlbumItem2 {
	
	public int position;
	public long updatedAt, createdAt;
	public ArrayList entries;
	public int flags;
	public ArrayList items;
	public ArrayList albumIds;
	public MediaItem2 payload;
	
	@Override
	public String getTitle() {
		return title;
	}
	
	/**
	 * Builds a new album with the same base fields, position and timestamps. items starts empty,
	 * and entries, flags and payload keep their defaults.
	 */
	public GalleryAlbum copy() {
		GalleryAlbum album = new GalleryAlbum();
		album.id = id;
		album.source = source;
		album.path = path;
		album.name = name;
		album.count = count;
		album.timestamp = timestamp;
		album.title = title;
		album.summary = summary;
		album.position = position;
		album.updatedAt = updatedAt;
		album.createdAt = createdAt;
		album.items = new ArrayList<>();
		return album;
	}
	
	/**
	 * Writes position, updatedAt, items, createdAt, then payload; entries, flags and albumIds are
	 * not written.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(position);
		parcel.writeLong(updatedAt);
		parcel.writeList(items);
		parcel.writeLong(createdAt);
		parcel.writeParcelable(payload, flags);
	}

	public static final Parcelable.Creator<GalleryAlbum> CREATOR = new ParcelCreator((byte) 2);

	/**
	 * The reads must follow the write order exactly, or each later value is read from the wrong
	 * offset.
	 */
	public GalleryAlbum(Parcel parcel) {
		super(parcel);
		position = parcel.readInt();
		updatedAt = parcel.readLong();
		items = parcel.readArrayList(GalleryAlbum.class.getClassLoader());
		createdAt = parcel.readLong();
		payload = parcel.readParcelable(MediaItem2.class.getClassLoader());
	}

	/**
	 * A position of -1 marks an album with no assigned position.
	 */
	public GalleryAlbum() {
		super();
		position = -1;
		items = new ArrayList<>();
	}
}
