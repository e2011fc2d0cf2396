/*
 * Callback that receives a list of items once they have been loaded.
 */
package unnamed;

import java.util.ArrayList;

public interface ItemsListener {
    void onItemsLoaded(ArrayList items);
}
