/*
 * Filter-picking fragment for a video. Its source picture is one frame decoded from the file named
 * by the arg_path argument. Chosen filters are stored in the host EditVideoActivity's edit state
 * and pushed to its preview. Hosts of any other type get no selected filter and ignore selections.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;

import app.zenrodor.R;
import app.zenrodor.edit.activity.EditVideoActivity;

public class VideoFilterFragment extends BaseFilterFragment {
    public String filePath;

    @Override
    public final void onCreate(Bundle bundle) {
        // Reads the path from the bundle passed to onCreate, so that bundle must be non-null.
        filePath = bundle.getString("arg_path");
    }

    @Override
    public final Bitmap getSourceBitmap() {
        Bitmap bitmap = null;
        String videoPath = filePath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(videoPath);
                // API 27 and up go through FrameExtractor; older versions take the sync frame
                // closest to time zero.
                if (Build.VERSION.SDK_INT >= 27) {
                    bitmap = FrameExtractor.extractFrame(retriever);
                } else {
                    bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            } catch (Exception e2) {
                // Any failure while opening or decoding shows a toast and yields null; errors from
                // release are swallowed on every path.
                DialogHelper.getInstance().showToastAt(0, hostActivity, getString(R.string.oops_summary));
                try {
                    retriever.release();
                    return null;
                } catch (Exception e3) {
                    return null;
                }
            }
            return bitmap;
        } catch (Throwable e4) {
            try {
                retriever.release();
            } catch (Exception e5) {
            }
            throw e4;
        }
    }

    @Override
    public final TextureHandle getSelectedFilter() {
        return hostActivity instanceof EditVideoActivity ? (TextureHandle) ((EditVideoActivity) hostActivity).editState.videoEffect : null;
    }

    @Override
    public final void onFilterSelected(TextureHandle filter) {
        if (hostActivity instanceof EditVideoActivity) {
            EditVideoActivity activity = (EditVideoActivity) hostActivity;
            activity.editState.videoEffect = filter;
            activity.getPreviewView().setVideoEffect(filter);
        }
    }

    @Override
    public final void onBitmapChanged(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Recycles the bitmap handed in, so callers must not draw it afterwards.
            bitmap.recycle();
        }
    }
}
