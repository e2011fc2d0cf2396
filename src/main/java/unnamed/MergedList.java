package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The flat items of an album, with the list that shows them grouped under date headers.
 */
public final class MergedList extends ArrayList {

    public final ArrayList displayItems;

    public MergedList(Collection items, ArrayList displayItems) {
        super(items);
        this.displayItems = displayItems;
    }
}
