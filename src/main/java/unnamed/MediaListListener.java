package unnamed;

import java.util.ArrayList;

/**
 * Told of the media items that changed on the device, so the screen can reload what they touch.
 */
public interface MediaListListener {
    void onMediaUpdated(ArrayList items);
}
