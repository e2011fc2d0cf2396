package unnamed;

import android.content.Intent;
import android.net.Uri;

import app.zenrodor.R;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.fragment.TrimVideoFragment;

import java.io.File;

/**
 * Deferred steps of the video editor. Kind 2, on a worker thread: a trim export written to the
 * cache because its folder was not writable is moved to the intended path, then returned as the
 * result. Kind 0x16, run once the video preview has been reset when the filter tab opens from crop
 * preview mode: the preview leaves crop preview mode, the stored filter goes back on the player,
 * and then next runs.
 */
public final class DeferredTask implements Runnable {
    public final EditVideoActivity activity;
    public final Runnable next;
    public final Uri uri;
    public final TrimVideoFragment fragment;
    public final byte kind;

    public DeferredTask(EditVideoActivity activity, Runnable next, byte kind) {
        this.activity = activity;
        this.next = next;
        this.uri = null;
        this.fragment = null;
        this.kind = kind;
    }

    public DeferredTask(byte kind, Uri uri, TrimVideoFragment fragment) {
        this.activity = null;
        this.next = null;
        this.uri = uri;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                final TrimVideoFragment trim = fragment;
                final File target = new File(trim.pendingTargetPath);
                final boolean moved = FileUtils.moveFile(trim.hostActivity, new File(uri.getPath()), target);
                trim.hostActivity.runOnUiThread(() -> {
                    trim.setKeepScreenOn(false);
                    if (!moved) {
                        DialogHelper.showToastAt(0, trim.hostActivity, trim.hostActivity.getString(R.string.oops_summary));
                        return;
                    }
                    Uri result = Uri.fromFile(target);
                    trim.updateLastModified(target);
                    if (trim.media != null) {
                        MediaStoreQuery.instance.registerVideo(result, trim.media);
                        FileUtils.scanUri(trim.hostActivity, result);
                    }
                    // -1 is Activity.RESULT_OK; the result carries the moved file's uri.
                    trim.hostActivity.setResult(-1, new Intent().setData(result));
                    trim.hostActivity.finish();
                });
                break;
            }
            default: {
                activity.syncPreviewVisibility(true);
                activity.getPreviewView().setVideoEffect(activity.editState.videoEffect);
                if (next != null) {
                    next.run();
                }
                break;
            }
        }
    }
}
