package unnamed;

import java.util.ArrayList;

/**
 * Posted on the event bus when an album's content changed; items, when set, is its new content.
 */
public final class AlbumChangedEvent {
    public GalleryAlbum album;
    public ArrayList items;
}
