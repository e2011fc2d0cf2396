/*
 * Hosts video editing for the MediaItem2 passed as the extra_media intent extra. After the views
 * are bound, it builds a VideoEditState, primes the preview and shows the trim panel. If the saved
 * state named another tab, it switches to that tab through a posted TabSelectRunnable. The crop
 * and trim fragments keep their own state, which syncCropState and onSaveInstanceState copy back
 * before saving. Save picks one of two exports: a Media3 Transformer run with geometry, crop and
 * the edit state's effects when the crop panel holds a transform, otherwise a trim export.
 */
package app.zenrodor.edit.activity;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.MediaItem;
import androidx.media3.effect.Crop;
import androidx.media3.effect.ScaleAndRotateTransformation;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.Transformer;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.fragment.TrimVideoFragment;
import app.zenrodor.edit.video.view.VideoEditPreviewView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CancelExportListener;
import unnamed.CropExportListener;
import unnamed.CropState;
import unnamed.CropAdjustState;
import unnamed.PendingTab;
import unnamed.DialogHelper;
import unnamed.DispatchRunnable;
import unnamed.EditorUtils;
import unnamed.EditUtils;
import unnamed.FileUtils;
import unnamed.VideoAdjustmentFragment;
import unnamed.TabChangeListener;
import unnamed.MediaItem2;
import unnamed.MediaTypeParser;
import unnamed.PanelSwitchCallback;
import unnamed.ProgressDialogManager;
import unnamed.RotateScaleEffect;
import unnamed.CropMatrixTransformation;
import unnamed.Defaults;
import unnamed.SettingsHelper;
import unnamed.StringUtils;
import unnamed.TabController;
import unnamed.TextureHandle;
import unnamed.MediaSources;
import unnamed.TransitionHelper;
import unnamed.TrimExportTask;
import unnamed.VideoEditState;

public class EditVideoActivity extends BaseEditActivity {
    @BindView(R.id.videoEditPreview)
    VideoEditPreviewView mPreviewView;

    /**
     * Built from the intent media in onAfterViewsBound. It stays null when the activity finishes
     * there because no media was passed.
     */
    public VideoEditState editState;
    public CropVideoFragment cropFragment;
    public TrimVideoFragment trimFragment;
    public String mediaPath;
    public MediaItem2 mediaInfo;
    public VideoAdjustmentFragment fragmentHost;
    public TransitionHelper transitionHelper;
    public TabController tabController;
    /**
     * Replaced by the tab restored from saved state. It is set back to tabTrim when a different
     * tab is deferred to a posted selection.
     */
    public int selectedTab = R.id.tabTrim;
    /**
     * Kept from onCreate so that onAfterViewsBound can use it for fragment cleanup and tab
     * restore.
     */
    public Bundle savedState;

    /**
     * Item index passed to setDefaultItem on the bottom navigation.
     */
    public static final int DEFAULT_TYPE;
    
    static {
        DEFAULT_TYPE = 0;
    }

    @Override
    public final boolean hasBackButton() { return false; }

    @Override
    public final int getContentLayout() {
        return R.layout.edit_video_activity;
    }

    @Override
    public final void onCreate(final Bundle inState) {
        // Stored before super.onCreate so the bundle is already in place before any base-class
        // setup runs.
        savedState = inState;
        super.onCreate(inState);
    }

    @Override
    public final void onDestroy() {
        // Cancels a tab switch still waiting on the handler and resets its bookkeeping, so no
        // switch runs against a destroyed activity. The player is released before super.onDestroy.
        if (tabController != null) {
            final PendingTab pending = tabController.pendingTab;
            pending.handler.removeCallbacks(pending.dispatchRunnable);
            pending.pendingId = 0;
            pending.scheduled = false;
        }
        mPreviewView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Ending the crop animations first makes the snapshot below use final values rather than
        // mid-animation ones.
        syncCropState();
        if (cropFragment != null && cropFragment.isShowing()) {
            // The crop snapshot is also written into this activity's editState, which is the state
            // that gets saved. syncCropState writes only into the crop fragment's own editState.
            editState.frameInfo = cropFragment.cropState.toSnapshot(cropFragment.computeNormalizedCropRect());
        }
        if (trimFragment != null) {
            trimFragment.saveTrimRange();
        }
        // A missing edit state, as when the activity finished before building one, saves null
        // frame info. With no tab controller the saved tab falls back to tabTrim.
        MediaTypeParser.saveTab(outState, editState, editState != null ?
            editState.frameInfo : null,
            tabController != null ? tabController.selectedTabId : R.id.tabTrim);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onAfterViewsBound() {
        // Stale restored fragments are removed before the trim panel is added below.
        restoreFragmentState(savedState);
        mBottomNavigationView.setType(0);
        mBottomNavigationView.setDefaultItem(DEFAULT_TYPE);
        // The controller starts on the trim tab, which matches the panel shown below.
        tabController = new TabController(R.id.tabTrim, new EditTabHandler(this, (byte) 0));
        mBottomNavigationView.setOnSelectedItemChangeListener(new TabChangeListener(this, (byte) 20));
        final MediaItem2 intentMedia = getIntent().getParcelableExtra("extra_media");
        mediaInfo = intentMedia;
        // Without media there is nothing to edit, so the activity closes and no other field is
        // set.
        if (mediaInfo == null) {
            finish();
            return;
        }
        editState = new VideoEditState(mediaInfo);
        selectedTab = MediaTypeParser.restoreTab(savedState, editState, R.id.tabTrim);
        // For media type 2 the trim panel receives no MediaItem2, only the path.
        final MediaItem2 trimMedia = mediaInfo.mediaType == 2 ? null : mediaInfo;
        final String displayPath = mediaInfo.path;
        mediaPath = displayPath;
        // The preview gets the saved video effect and crop state before the trim panel appears.
        mPreviewView.loadSource(editState.source, displayPath);
        mPreviewView.setVideoEffect((TextureHandle) editState.videoEffect);
        mPreviewView.applyCropState((CropState) editState.cropState, false);
        showTrimFragment(trimMedia, displayPath);
        final int pendingTabId = selectedTab;
        // A restored tab other than trim is not switched to directly. selectedTab goes back to
        // trim, and the switch is posted to the preview view's queue so it runs after this setup.
        // For example, a restored tabCrop posts TabSelectRunnable mode 0, which selects navigation
        // item 1.
        if (pendingTabId != R.id.tabTrim) {
            final View pendingTab = mPreviewView;
            if (pendingTab != null) {
                this.selectedTab = R.id.tabTrim;
                pendingTab.post(new TabSelectRunnable(this, pendingTabId, (byte) 0));
            }
        }
    }

    @Override
    public final void onAfterCreate() {}

    /**
     * Resets the preview for a panel change and marks the player busy. afterRelease, when given,
     * is wrapped in a DispatchRunnable and handed to resetCropPreview as its callback; null passes
     * no callback.
     */
    public final void showPreviewThen(final Runnable afterRelease) {
        EditorUtils.resetPreviewForPanelSwitch(editState.frameInfo);
        mPreviewView.playerBusy = true;
        mPreviewView.setFrameInfo(editState.frameInfo);
        final DispatchRunnable dispatchAfterTransform = new DispatchRunnable(afterRelease, (byte) 25);
        if (afterRelease != null) {
            mPreviewView.resetCropPreview(dispatchAfterTransform);
        } else {
            mPreviewView.resetCropPreview(null);
        }
    }

    public final void syncPreviewVisibility(final boolean visible) {
        // Acts only when the preview is becoming visible while in crop preview mode. It leaves
        // that mode and either refreshes or clears the adjustment overlay.
        if (visible) {
            final VideoEditPreviewView previewView = mPreviewView;
            final View videoView = previewView.playerView;
            final View overlayView = previewView.adjustmentPreview;
            if (previewView.cropPreviewMode) {
                previewView.cropPreviewMode = false;
                // The overlay stays up only while it is visible and has something to show
                final boolean keepOverlay = overlayView.getVisibility() == View.VISIBLE
                        && (previewView.shownPreviewBitmap != null || !StringUtils.isNullOrEmpty(previewView.sourcePath));
                if (!keepOverlay) {
                    previewView.clearAdjustmentPreview(false);
                } else {
                    previewView.refreshAdjustmentPreview();
                }
                // With a pending crop state and loaded media, a kept overlay is shown at full
                // opacity, cancelling any fade in progress. The adjustment preview then starts
                // from that state.
                if (previewView.pendingCropState != null && previewView.hasLoadedMedia()) {
                    videoView.getWidth();
                    videoView.getHeight();
                    if (keepOverlay) {
                        previewView.previewVisible = true;
                        overlayView.animate().cancel();
                        overlayView.setAlpha(1.0F);
                    }
                    previewView.startAdjustmentPreview(previewView.pendingCropState);
                }
            }
        }
    }

    /**
     * Finishes the crop fragment's running animators, which jumps them to their end values, then
     * snapshots the normalized crop rect into the fragment's edit state. Does nothing when the
     * crop panel is not showing, and skips the snapshot when there is no overlay.
     */
    public final void syncCropState() {
        if (cropFragment != null && cropFragment.isShowing()) {
            final ValueAnimator cropAnimator = cropFragment.cropAnimator;
            if (cropAnimator != null) {
                cropAnimator.end();
            }
            final ValueAnimator scaleAnimator = cropFragment.ratioAnimator;
            if (scaleAnimator != null) {
                scaleAnimator.end();
            }
            final VideoEditState cropEditState = cropFragment.editState;
            if (cropEditState != null && cropFragment.cropOverlay != null) {
                final RectF cropRect = cropFragment.computeNormalizedCropRect();
                cropEditState.frameInfo = cropFragment.cropState.toSnapshot(cropRect);
            }
        }
    }

    @OnClick(R.id.tvCancel)
    public void onClickCancel() {
        // Leaves without exporting or saving anything.
        hostActivity.finish();
    }

    @OnClick(R.id.tvSave)
    public void onClickSave() {
        // The crop export runs only when the crop fragment exists and its current snapshot has a
        // transform; otherwise the trim branch runs. Once this branch is taken, an export already
        // holding a transformer, a null media path or a missing file ends the method with no
        // export at all.
        if (cropFragment != null && Defaults.hasTransform(cropFragment.cropState.toSnapshot(cropFragment.computeNormalizedCropRect()))) {
            Crop crop = null;
            final MediaItem trimmedItem;
            if (trimFragment == null) {
                trimmedItem = null;
            } else {
                trimmedItem = trimFragment.buildClippedMediaItem();
            }
            if (cropFragment.transformer == null && cropFragment.mediaPath != null) {
                if (new File(cropFragment.mediaPath).exists()) {
                    final File sourceFile = new File(cropFragment.mediaPath);
                    // The output gets a unique .mp4 name next to the source, or next to a temp
                    // location for encrypted media. Encrypted media also gets a separate temp
                    // file. If the output location is not writable, the intended path is kept in
                    // outputPath and the export writes to a temp file instead.
                    cropFragment.outputFile = FileUtils.uniqueFile(
                            MediaSources.isEncrypted(cropFragment.getMediaInfo())
                                    ? FileUtils.createTempFile(sourceFile) : sourceFile, ".mp4");
                    cropFragment.tempFile = MediaSources.isEncrypted(cropFragment.getMediaInfo())
                            ? FileUtils.uniqueFile(sourceFile, FileUtils.getCacheSuffix(sourceFile.getName()))
                            : null;
                    if (!FileUtils.isWritable(cropFragment.outputFile)) {
                        cropFragment.outputPath = cropFragment.outputFile.getAbsolutePath();
                        cropFragment.outputFile = FileUtils.createTempFile(cropFragment.outputFile);
                    }
                    cropFragment.exporting = true;
                    ProgressDialogManager.getInstance().cancelListener = new CancelExportListener(cropFragment, (byte) 1);
                    ProgressDialogManager.getInstance().show(cropFragment.hostActivity, "");
                    final List audioProcessors = Collections.EMPTY_LIST;
                    final ArrayList videoEffects = new ArrayList<>();
                    final CropAdjustState transform = cropFragment.cropState;
                    // Quarter-turn rotations go through ScaleAndRotateTransformation with the
                    // angle negated. A turn within 0.01 degrees of zero adds no rotation.
                    final boolean rightAngle = CropVideoFragment.isQuarterTurn(transform.rotation);
                    if (rightAngle && Math.abs(transform.rotation) > 0.01F) {
                        videoEffects.add(new ScaleAndRotateTransformation.Builder()
                                .setRotationDegrees(-transform.rotation).build());
                    }
                    if (rightAngle) {
                        // For quarter turns the zoom is divided by the long side of the aspect
                        // ratio and never drops below 1. Example: aspect 16:9 gives longSide 1.78,
                        // so scale 2.0 becomes 1.125 and scale 1.5 becomes 1.0. The matrix effect
                        // is added only when the scale or an offset moves off identity.
                        float scale = transform.scale;
                        final float aspectRatio = cropFragment.aspectRatio;
                        if (!(aspectRatio <= 0.0F)) {
                            final float longSide = Math.max(aspectRatio, 1.0F / aspectRatio);
                            if (!(longSide <= 0.0F)) {
                                scale = Math.max(1.0F, scale / longSide);
                            }
                        }
                        if (Math.abs(scale - 1.0F) > 0.01F || Math.abs(transform.offsetX) > 0.001F
                                || Math.abs(transform.offsetY) > 0.001F) {
                            videoEffects.add(new CropMatrixTransformation(cropFragment, scale));
                        }
                    } else if (Math.abs(transform.rotation) > 0.01F || Math.abs(transform.scale - 1.0F) > 0.01F
                            || Math.abs(transform.offsetX) > 0.001F || Math.abs(transform.offsetY) > 0.001F) {
                        // Any other rotation, or a scale or offset off identity, uses the combined
                        // rotate-and-scale effect.
                        videoEffects.add(new RotateScaleEffect(cropFragment, transform.rotation, transform.scale));
                    }
                    final RectF cropViewRect = cropFragment.cropOverlay.getCropViewRect();
                    final float viewWidth = cropFragment.cropOverlay.getWidth();
                    final float viewHeight = cropFragment.cropOverlay.getHeight();
                    // A crop is added only for a non-empty rect in a measured overlay, and only
                    // when some edge lies 1 pixel or more from the overlay bounds. A full-frame
                    // rect therefore adds no crop.
                    if (!cropViewRect.isEmpty() && !(viewWidth <= 0.0F) && !(viewHeight <= 0.0F)
                            && (!(Math.abs(cropViewRect.left) < 1.0F) || !(Math.abs(cropViewRect.top) < 1.0F)
                            || !(Math.abs(cropViewRect.right - viewWidth) < 1.0F)
                            || !(Math.abs(cropViewRect.bottom - viewHeight) < 1.0F))) {
                        // View pixels to normalized coordinates in -1..1, y pointing up
                        final float left = CropVideoFragment.clamp01(cropViewRect.left / viewWidth) * 2.0F - 1.0F;
                        final float right = CropVideoFragment.clamp01(cropViewRect.right / viewWidth) * 2.0F - 1.0F;
                        final float top = 1.0F - CropVideoFragment.clamp01(cropViewRect.top / viewHeight) * 2.0F;
                        final float bottom = 1.0F - CropVideoFragment.clamp01(cropViewRect.bottom / viewHeight) * 2.0F;
                        // Example: width 1000 with left 250 and right 750 gives -0.5 and 0.5.
                        // Height 800 with top 0 and bottom 400 gives 1 and 0. These are passed in
                        // Crop's left, right, bottom, top order.
                        crop = new Crop(left, right, bottom, top);
                    }
                    if (crop != null) {
                        videoEffects.add(crop);
                    }
                    // The edit state's own effects are appended after geometry and crop, and
                    // Media3 applies video effects in list order.
                    final BaseActivity activity = cropFragment.hostActivity;
                    if (activity instanceof EditVideoActivity) {
                        final VideoEditState state = ((EditVideoActivity) activity).editState;
                        videoEffects.addAll(EditorUtils.buildEffects((TextureHandle) state.videoEffect,
                                (CropState) state.cropState));
                    }
                    final Effects effects = new Effects(audioProcessors, videoEffects);
                    // A clipped item from the trim panel carries the trim range. Without a trim
                    // panel the whole source file is exported.
                    final MediaItem sourceItem = trimmedItem == null
                            ? MediaItem.fromUri(Uri.fromFile(sourceFile)) : trimmedItem;
                    final EditedMediaItem editedItem = new EditedMediaItem.Builder(sourceItem)
                            .setEffects(effects).build();
                    // A non-null transformer on the fragment makes later taps skip the crop
                    // export, through the null check above.
                    final Transformer transformer = cropFragment.transformer = MediaSources
                            .createTransformerBuilder(cropFragment.hostActivity, cropFragment.getMediaInfo())
                            .addListener(new CropExportListener(cropFragment)).build();
                    final ProgressDialogManager progressDialog = ProgressDialogManager.getInstance();
                    final BaseActivity dialogActivity = cropFragment.hostActivity;
                    File namedFile = cropFragment.tempFile;
                    if (namedFile == null) {
                        namedFile = cropFragment.outputFile;
                    }
                    // The dialog names the temp file when there is one, else the output file, in
                    // quotes. With neither, it shows an empty name.
                    final String quotedName = namedFile != null ? "\"" + namedFile.getName() + "\"" : "";
                    // A second pass takes the last 5 percent of the progress
                    progressDialog.showExportProgress(dialogActivity, transformer,
                            cropFragment.hostActivity.getString(R.string.saving, quotedName),
                            MediaSources.isEncrypted(cropFragment.getMediaInfo()) ? 95 : 100);
                    // Transformer.start runs asynchronously, and results arrive through
                    // CropExportListener.
                    cropFragment.transformer.start(editedItem, cropFragment.outputFile.getAbsolutePath());
                    return;
                }
            }
        } else {
            // The trim export starts only when the trim fragment has neither a transformer nor an
            // encryption task, and only for a non-null clipped item.
            if (trimFragment != null && trimFragment.transformer == null && trimFragment.encryptTask == null) {
                final MediaItem clippedItem = trimFragment.buildClippedMediaItem();
                if (clippedItem != null) {
                    trimFragment.exportAborted = false;
                    trimFragment.setKeepScreenOn(true);
                    ProgressDialogManager.getInstance().cancelListener = new CancelExportListener(trimFragment, (byte) 2);
                    ProgressDialogManager.getInstance().show(trimFragment.hostActivity, "");
                    final BaseActivity activity = trimFragment.hostActivity;
                    final List videoEffects;
                    // A host other than EditVideoActivity contributes no effects.
                    if (!(activity instanceof EditVideoActivity)) {
                        videoEffects = Collections.EMPTY_LIST;
                    } else {
                        final VideoEditState state = ((EditVideoActivity) activity).editState;
                        videoEffects = EditorUtils.buildEffects((TextureHandle) state.videoEffect,
                                (CropState) state.cropState);
                    }
                    // Without effects a plain range export is tried. With effects, startExport
                    // takes the clipped item directly.
                    if (videoEffects.isEmpty()) {
                        SystemClock.uptimeMillis();
                        final long startMs = Math.max(0L, clippedItem.clippingConfiguration.startPositionMs);
                        long endMs = clippedItem.clippingConfiguration.endPositionMs;
                        // Long.MIN_VALUE marks an open end; fall back to the media duration
                        if (endMs == Long.MIN_VALUE) {
                            final MediaItem2 media = trimFragment.getMediaSource();
                            endMs = media != null ? Math.max(0L, media.duration) : 0L;
                        }
                        // An empty or inverted range falls back to startExport. For example, an
                        // open end with a media duration of 0 gives endMs 0.
                        if (endMs <= startMs) {
                            trimFragment.startExport(clippedItem, videoEffects);
                            return;
                        }
                        // The progress scale tops out at 95 for encrypted media, as in the crop
                        // path.
                        final int maxProgress = MediaSources.isEncrypted(trimFragment.getMediaSource()) ? 95 : 100;
                        final ProgressDialogManager dialog = ProgressDialogManager.getInstance();
                        final File finalFile = trimFragment.encryptedTarget;
                        // The saving message names the encrypted target when set, else the output
                        // file.
                        dialog.setMessage(trimFragment.getSavingMessage(finalFile == null ? trimFragment.outputFile : finalFile));
                        ProgressDialogManager.getInstance().setProgressText("0%");
                        ProgressDialogManager.getInstance().setProgress(0);
                        trimFragment.getMediaSource();
                        new File(trimFragment.sourcePath).length();
                        trimFragment.outputFile.getAbsolutePath();
                        // Without effects the trim runs as a background task
                        SettingsHelper.execute(new TrimExportTask(trimFragment, startMs, endMs, maxProgress,
                                clippedItem, videoEffects));
                        return;
                    }
                    trimFragment.startExport(clippedItem, videoEffects);
                }
            }
        }
    }

    public final VideoEditPreviewView getPreviewView() { return mPreviewView; }

    /**
     * Shows the trim panel, creating it with arg_media and arg_path on first use and re-showing it
     * afterwards. It then resets the preview and hides the crop, transition and adjustment panels.
     * A null path does nothing.
     */
    public final void showTrimFragment(final MediaItem2 media, final String displayPath) {
        if (displayPath == null) return;
        EditorUtils.resetPreviewForPanelSwitch(editState.frameInfo);

        // Read before the preview is reset. In crop preview mode the current filter and crop
        // preview are left as they are, and the callback is told so.
        final boolean preserveFilterAdj = mPreviewView.cropPreviewMode;

        if (trimFragment == null) {
            final TrimVideoFragment result = new TrimVideoFragment();
            final Bundle arguments = new Bundle();
            arguments.putParcelable("arg_media", media);
            arguments.putString("arg_path", displayPath);
            result.setArguments(arguments);
            trimFragment = result;
            EditUtils.addFragment(getSupportFragmentManager(), trimFragment);
        } else {
            EditUtils.showFragment(getSupportFragmentManager(), trimFragment);
        }

        final PanelSwitchCallback afterPanelReady = new PanelSwitchCallback(this, preserveFilterAdj, (byte) 2);
        EditorUtils.resetPreviewForPanelSwitch(editState.frameInfo);
        // Outside crop preview mode the adjustment overlay is cleared, and below the edit state's
        // effect and crop are reapplied.
        if (!preserveFilterAdj) {
            mPreviewView.clearAdjustmentPreview(false);
        }

        mPreviewView.playerBusy = true;
        mPreviewView.setFrameInfo(editState.frameInfo);
        if (!preserveFilterAdj) {
            mPreviewView.setVideoEffect((TextureHandle) editState.videoEffect);
            mPreviewView.applyCropState((CropState) editState.cropState, false);
        }
        mPreviewView.resetCropPreview(afterPanelReady);
        // The crop panel's animations are cancelled before it is hidden.
        if (cropFragment != null) cropFragment.cancelAnimations();
        EditUtils.hideFragments(getSupportFragmentManager(), cropFragment,
            transitionHelper, fragmentHost);
    }
}
