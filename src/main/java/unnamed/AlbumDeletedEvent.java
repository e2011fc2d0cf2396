package unnamed;

/**
 * Posted on the event bus after a private album was deleted.
 */
public final class AlbumDeletedEvent {
    public GalleryAlbum album;
}
