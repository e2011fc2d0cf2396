package unnamed;

/**
 * Posted on the event bus after a media file of album was edited and saved.
 */
public final class MediaEditedEvent {
    public AlbumItem2 album;
}
