package unnamed;

/**
 * Posted on the event bus when a media item was added to or removed from the favorites; media is
 * null when the whole favorite list changed.
 */
public final class StarChangedEvent {
    public MediaItem2 media;
}
