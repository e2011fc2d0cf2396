package unnamed;

/**
 * Posted on the event bus after media or albums were deleted.
 */
public final class DeletedEvent {
}
