/*
 * Maps an activity transition's shared element to the held item's image view, keyed by the item's
 * media path. The holder field must be set from outside before the transition. Kind 0 expects a
 * DetailAlbumAdapter$MediaViewHolder, and other kinds expect an AlbumItemHolder; a holder of the
 * other type throws on the cast.
 */
package app.zenrodor.callback;

import android.app.SharedElementCallback;
import android.widget.ImageView;

import app.zenrodor.R;
import adapters.AlbumItemHolder;
import app.zenrodor.adapter.DetailAlbumAdapter$MediaViewHolder;
import app.zenrodor.holder.BaseHolder;
import app.zenrodor.holder.ItemHolder;

import java.util.List;
import java.util.Map;

public final class SharedElementMapper extends SharedElementCallback {
    public BaseHolder holder;
    public final int kind;

    public SharedElementMapper(int i) {
        super();
        this.kind = i;
    }

    @Override
    public final void onMapSharedElements(List list, Map map) {
        switch (kind) {
            case 0:
                ItemHolder holder = (DetailAlbumAdapter$MediaViewHolder) this.holder;
                // With no holder or no item view, this case leaves the names and views as the
                // framework passed them.
                if (!(holder == null || holder.U == null)) {
                    list.clear();
                    map.clear();
                    ImageView imageView = (ImageView) ((DetailAlbumAdapter$MediaViewHolder) this.holder).U.findViewById(R.id.imageViewPhoto);
                    String str = ((DetailAlbumAdapter$MediaViewHolder) this.holder).media.path;
                    list.add(str);
                    map.put(str, imageView);
                    return;
                }
                return;
            default:
                ItemHolder holder2 = (AlbumItemHolder) this.holder;
                // This case clears both instead, so nothing is shared when the holder or its view
                // is missing.
                if (holder2 == null || holder2.U == null) {
                    list.clear();
                    map.clear();
                    return;
                }
                list.clear();
                map.clear();
                ImageView imageView2 = (ImageView) ((AlbumItemHolder) this.holder).U.findViewById(R.id.imageViewPhoto);
                String str2 = ((AlbumItemHolder) this.holder).media.path;
                list.add(str2);
                map.put(str2, imageView2);
                return;
        }
    }
}
