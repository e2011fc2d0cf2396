package unnamed;

/**
 * Posted on the event bus when the Drive backup's state or content changed.
 */
public final class CloudBackupChangedEvent {
}
