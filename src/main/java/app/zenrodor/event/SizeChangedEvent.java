package app.zenrodor.event;

/**
 * Posted on the event bus when the size of the window or of the listed content changes; open list
 * screens take it in LockableActivity.eventSizeChanged.
 */
public final class SizeChangedEvent {
}
