/*
 * Handles dialog button clicks for three screens, chosen by the kind byte given at construction.
 * Kind 0 takes the target as a BaseImagePagerActivity and stores the picked playback speed. Kind 1
 * cancels a CropVideoFragment export, and any other kind cancels a TrimVideoFragment export. Both
 * cancel paths set a flag, stop the probe, cancel the job and Transformer, delete both files and
 * dismiss the shared dialog. The target's class must match the kind, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.media3.transformer.Transformer;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.fragment.TrimVideoFragment;

import java.lang.ref.WeakReference;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final byte kind;
    public final Object target;

    public DialogClickListener(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch(this.kind){
            case 0: {
                final BaseImagePagerActivity activity =
                        (BaseImagePagerActivity)this.target;
                final float[] speeds = BaseImagePagerActivity.PLAYBACK_SPEEDS;
                // A which outside the array, such as a negative button constant, stores nothing,
                // but the dialog is still dismissed; example: a speed of 1.25 is stored as
                // Math.round(125.0) = 125.
                if(which >= 0 && which < speeds.length) {
                    final float speed = speeds[which];
                    // The speed is stored as a whole percentage (SettingsUtil.getPlaybackSpeed).
                    MultiTypeHolder.altInstance.putInt(Math.round(speed * 100.0F),
                            "key_pref_video_playback_speed_percent");
                    // Both refresh calls run only when a speed was actually stored.
                    activity.refreshPlaybackSettings();
                    activity.updateActionMenuState();
                }
                d.dismiss();
                break;
            }
            case 1: {
                final CropVideoFragment fragment = (CropVideoFragment)this.target;
                fragment.exporting = true;
                fragment.exportProbe.stop();

                // The job and the transformer may each be null, and each is cancelled only when
                // present.
                final VaultEncryptJob progressJob = fragment.exportJob;
                if (progressJob != null) {
                    progressJob.cancel();
                }

                final Transformer transformer = fragment.transformer;
                if(transformer != null) {
                    transformer.cancel();
                    // Clearing the field means a second cancel click finds null and does not
                    // cancel the same transformer again.
                    fragment.transformer = null;
                }

                // Both files are deleted only after cancel was requested on the job and
                // transformer.
                FileUtils.deleteFile(fragment.hostActivity,
                        fragment.outputFile);
                FileUtils.deleteFile(fragment.hostActivity,
                        fragment.tempFile);
                DialogHelper.getInstance().dismiss2();
                break;
            }
            default: {
                // Mirrors kind 1 for the trim screen, but also turns keep-screen-on off, and its
                // second file is encryptedTarget.
                final TrimVideoFragment fragment = (TrimVideoFragment)this.target;
                fragment.exportRequested = true;
                fragment.exportProbe.stop();
                fragment.setKeepScreenOn(false);

                final VaultEncryptJob exportJob = fragment.encryptTask;
                if(exportJob != null) exportJob.cancel();

                final Transformer transformer = fragment.transformer;
                if(transformer != null) {
                    transformer.cancel();
                    fragment.transformer = null;
                }

                FileUtils.deleteFile(fragment.hostActivity,
                        fragment.outputFile);
                FileUtils.deleteFile(fragment.hostActivity,
                        fragment.encryptedTarget);
                DialogHelper.getInstance().dismiss2();
            }
        }
    }
}
