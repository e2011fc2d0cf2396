package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.util.DateUtil;

/**
 * One tile of an AlbumPickerAdapter: a Drive folder or file with its cover, title, item count,
 * video duration and selection mark, or the "create album" tile (item_album_picker_header).
 */
public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    public final AlbumPickerAdapter adapter;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView countView;
    public final View badgeView;
    public final View topBadge;
    public final View bottomBadge;
    public final View leftBadge;
    public final View checkmark;
    public final View durationView;
    public final TextView durationText;

    public AlbumViewHolder(AlbumPickerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        imageView = itemView.findViewById(R.id.ivMedia);
        TextView album = itemView.findViewById(R.id.tvAlbum);
        titleView = album != null ? album : (TextView) itemView.findViewById(R.id.tvTitle);
        countView = itemView.findViewById(R.id.tvNumber);
        badgeView = itemView.findViewById(R.id.ivFavorite);
        topBadge = itemView.findViewById(R.id.ivPin);
        bottomBadge = itemView.findViewById(R.id.viewSize);
        leftBadge = itemView.findViewById(R.id.ivSdcard);
        checkmark = itemView.findViewById(R.id.ivSelectedCheck);
        durationView = itemView.findViewById(R.id.viewDuration);
        durationText = itemView.findViewById(R.id.tvDuration);
    }

    /** Shows the duration badge for a video cover, hides it otherwise. */
    public final void bindVideoInfo(long duration, boolean isVideo) {
        if (durationView != null) {
            durationView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        }
        if (durationText != null) {
            durationText.setText(isVideo && duration > 0 ? DateUtil.getDuration(duration) : "");
        }
    }

    /**
     * Loads the entry's cover from Drive: its preview (a video's thumbnail file) when it has one,
     * else the file itself; the placeholder when there is no cover.
     */
    public final void loadCover(AlbumItem item) {
        DriveMediaUri cover = DriveMediaUri.parse(item.coverUri);
        if (cover == null && !TextUtils.isEmpty(item.fileId)) {
            cover = new DriveMediaUri(item.fileId, item.path, item.size, item.previewId, item.previewPath, item.previewSize);
        }
        if (cover == null) {
            imageView.setImageResource(R.drawable.album_grid_place_holder);
            return;
        }
        DriveMediaUri thumbnail = cover.getThumbnail();
        adapter.imageLoader.load(thumbnail != null ? thumbnail : cover)
                .placeholder(R.drawable.album_grid_place_holder)
                .into(imageView);
    }
}
