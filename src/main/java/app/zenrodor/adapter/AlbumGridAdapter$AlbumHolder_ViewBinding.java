/*
 * Finds the grid album cell's views in the inflated item layout and stores them on its holder,
 * after the base binding has bound the base holder's own fields.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.adapter.holder.BaseAlbumHolder_ViewBinding;

import butterknife.internal.Utils;

public class AlbumGridAdapter$AlbumHolder_ViewBinding extends BaseAlbumHolder_ViewBinding
{
    public AlbumGridAdapter.AlbumHolder target;

    public AlbumGridAdapter$AlbumHolder_ViewBinding(AlbumGridAdapter.AlbumHolder target, View source)
    {
        super(target, source);

        this.target = target;

        // A required lookup throws when the id is missing from the layout, and the quoted field
        // name appears in that error.
        target.ivMedia = Utils.findRequiredViewAsType(source, R.id.ivMedia, "field 'ivMedia'", ImageView.class);
        target.viewDuration = Utils.findRequiredView(source, R.id.viewDuration, "field 'viewDuration'");
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        // This plain lookup leaves viewSelected null when the layout lacks that id, which matches
        // its @Nullable field.
        target.viewSelected = source.findViewById(R.id.viewSelected);
        target.viewGif = Utils.findRequiredView(source, R.id.viewGif, "field 'viewGif'");
        // Optional lookups also leave null when the view is absent; bind checks ivSdcard and ivPin
        // for null before using them.
        target.ivSdcard = Utils.findOptionalViewAsType(source, R.id.ivSdcard, "field 'ivSdcard'", ImageView.class);
        target.ivPin = Utils.findOptionalViewAsType(source, R.id.ivPin, "field 'ivPin'", ImageView.class);
    }
}
