/*
 * Holds one thumbnail item's views, namely the image, the play icon and the selection overlay.
 * Each is looked up by id once at construction, so binding code can reuse the references.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.zenrodor.R;

public final class ThumbnailViewHolder extends androidx.recyclerview.widget.g {
    public final ImageView thumbnailImage;
    public final View playIcon;
    public final View selectionOverlay;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        thumbnailImage = (ImageView) itemView.findViewById(R.id.pagerThumbnailImage);
        playIcon = itemView.findViewById(R.id.pagerThumbnailPlay);
        selectionOverlay = itemView.findViewById(R.id.pagerThumbnailSelection);
    }
}
