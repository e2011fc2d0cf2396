package unnamed;

/**
 * Posted on the event bus when MediaStore reports a change; open screens reload their media.
 */
public final class ContentChangedEvent {
}
