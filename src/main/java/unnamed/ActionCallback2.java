package unnamed;

import java.util.ArrayList;

/**
 * Told which items a file operation (copy, move, hide, restore, trash) changed.
 */
public interface ActionCallback2 {

    void onItemsChanged(ArrayList items);
}
