/*
 * Predicate over Playlist objects whose rule depends on kind. Kind 0 accepts albums whose key
 * equals the query exactly. Any other kind accepts only albums with a non-empty description that
 * does not contain the query, compared in lower case; for example, query "Trip" against
 * description "trip 2020" gives false.
 */
package app.zenrodor.callback;

import android.text.TextUtils;

import app.zenrodor.activity.MainActivity;
import app.model.BaseItem;
import app.model.Playlist;

import java.util.function.Predicate;

public final class AlbumNameFilter implements Predicate
{
    public final int kind;
    public final String query;

    public AlbumNameFilter(String query, int kind)
    {
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final boolean test(Object obj)
    {
        String text = query;
        BaseItem baseItem = (Playlist) obj;

        switch (kind) {
            case 0: {
                int mainIndex = MainActivity.MAIN_INDEX;
                return baseItem.key.equals(text);
            }

            default:
                if (!TextUtils.isEmpty(baseItem.description)) {
                    return !baseItem.description.toLowerCase().contains(text.toLowerCase());
                }
        }

        return false;
    }
}
