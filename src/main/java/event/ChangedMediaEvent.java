package event;

import java.util.HashSet;

/**
 * Posted on the event bus by PhotosContentJob when MediaStore items changed: the bucket ids of the
 * changed items.
 */
public final class ChangedMediaEvent {
    public HashSet changedIds;
}
