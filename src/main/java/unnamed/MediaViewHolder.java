/*
 * Base holder for media rows. bind ignores anything that is not a MediaItem2. Otherwise it stores
 * the item, lets the subclass draw it, then names the image view's transition after the item's key
 * so shared-element transitions can match it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

public abstract class MediaViewHolder extends BaseViewHolder {
    public final ImageView imageView;
    public MediaItem2 item;

    public abstract void bindItem(MediaItem2 item);

    public MediaViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        imageView = (ImageView) itemView.findViewById(R.id.ivMedia);
    }

    @Override
    public void bind(Object object) {
        if (object instanceof MediaItem2) {
            this.item = (MediaItem2) object;
            bindItem(this.item);
            this.imageView.setTransitionName(this.item.key);
        }
    }
}
