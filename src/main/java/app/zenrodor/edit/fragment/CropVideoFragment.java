/*
 * Lets the user crop, rotate and zoom a video that is shown in the preview views of an
 * EditVideoActivity, and writes the result into that activity's shared VideoEditState. initViews
 * takes the player view, play icon, preview frame and two overlays from the activity: cropOverlay
 * draws the frame and grid and takes touches, while dimOverlay draws the shaded area and is kept
 * aligned to the crop rect through view matrices. Touches go through onCropTouch for corner
 * resizing and onGestureTouch for pinch, rotate, pan and tap-to-play. Each of these updates
 * cropState, and pushCropToPreview then copies it to the preview and stores a snapshot in
 * editState.frameInfo. Crop fitting is posted through scheduleCropUpdate, and onDestroyView
 * detaches listeners and cancels export work before the references are dropped.
 */
package app.zenrodor.edit.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.transformer.Transformer;
import androidx.media3.ui.PlayerView;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.edit.activity.EditVideoActivity;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;
import app.zenrodor.edit.video.view.VideoEditPreviewView;
import app.zenrodor.edit.view.EditCropOverlayView;

import butterknife.BindView;

import com.ss.bottomnavigation.BottomNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.BaseFragment;
import unnamed.BitmapLoader;
import unnamed.CropAdjustState;
import unnamed.CropAnimatorListener;
import unnamed.CropClickListener;
import unnamed.CropRectAnimatorListener;
import unnamed.CropRectUpdateListener;
import unnamed.CropTouchListener;
import unnamed.CropTransform;
import unnamed.CropUpdateRunnable;
import unnamed.CropVideoCallbacks;
import unnamed.CropVideoPlayerListener;
import unnamed.CursorUtils2;
import unnamed.DispatchRunnable;
import unnamed.EditorUtils;
import unnamed.ExportProbe;
import unnamed.VaultEncryptJob;
import unnamed.FileUtils;
import unnamed.MediaItem2;
import unnamed.MediaSources;
import unnamed.MediaStoreQuery;
import unnamed.OffsetUpdateListener;
import unnamed.PreviewFrameInfo;
import unnamed.ProgressDialogManager;
import unnamed.RotationDetector;
import unnamed.ScaleGestureListener;
import unnamed.WheelScrollListener;
import unnamed.TaskHost;
import unnamed.Tasks;
import unnamed.TextureHandle;
import unnamed.TouchGestureState;
import unnamed.TransformUpdateListener;
import unnamed.TypedHolder;
import unnamed.VideoEditState;
import unnamed.Defaults;

/**
 * The fragment is also the click listener for the reset label. activeToolId starts as the crop
 * tool and decides which gestures apply and what reset does.
 */
public class CropVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_MEDIA = "arg_media";
    private static final String ARG_PATH = "arg_path";
    /**
     * Passed to CropAdjustState. After a quarter turn it is also the floor for requestedScale,
     * when zoom would otherwise stay at 1 or below.
     */
    private static final float MIN_ZOOM = 0.1f;
    /**
     * Menu item ids from the bottom navigation. activeToolId is compared against them.
     */
    private static final int TOOL_ROTATE = app.zenrodor.R.id.action_rotate;
    private static final int TOOL_SCALE = app.zenrodor.R.id.action_scale;
    private static final int TOOL_CROP = app.zenrodor.R.id.action_crop;

    @BindView(app.zenrodor.R.id.bottom_navigation)
    BottomNavigation mToolNavigation;
    @BindView(app.zenrodor.R.id.layout_rotate_wheel)
    View mLayoutRotate;
    @BindView(app.zenrodor.R.id.layout_scale_wheel)
    View mLayoutScale;
    @BindView(app.zenrodor.R.id.layout_aspect_ratio)
    ViewGroup mLayoutAspectRatio;
    @BindView(app.zenrodor.R.id.text_view_rotate)
    TextView mTvRotate;
    @BindView(app.zenrodor.R.id.text_view_scale)
    TextView mTvScale;
    @BindView(app.zenrodor.R.id.tvReset)
    TextView mTvReset;

    /**
     * The player comes from the activity's preview view and is shared with it: this fragment only
     * adds and removes its own listener and pauses or plays it.
     */
    public ExoPlayer player;
    public PlayerView playerView;
    public ImageView playIcon;
    public FrameLayout previewSurface;
    public FrameLayout previewFrame;

    /**
     * cropOverlay shows the editable frame and receives crop touches. dimOverlay only shades the
     * area outside the crop and gets a touch listener while enabled.
     */
    public EditCropOverlayView cropOverlay;
    public EditCropOverlayView dimOverlay;
    public VideoEditPreviewView previewView;
    public VideoEditState editState;
    public CropVideoPlayerListener playerListener;

    /**
     * Export work in progress. onDestroyView cancels both objects and sets them to null.
     */
    public Transformer transformer;
    public VaultEncryptJob exportJob;
    public File outputFile;
    public File tempFile;
    public boolean exporting;

    public TaskHost aspectRatioController;
    /**
     * Width-to-height ratio of the source as displayed. It stays at 16/9 until updateAspectRatio
     * finds a positive value that differs by at least 0.001.
     */
    public float aspectRatio = 16f / 9f;

    public MediaItem2 media;
    public String mediaPath;
    public String outputPath;

    /**
     * Rotation, scale and pan offsets edited by gestures and the reset button. While
     * offsetAnimating is set, the display offsets are drawn in place of the committed offsets.
     */
    public final CropAdjustState cropState = new CropAdjustState(MIN_ZOOM);
    public final TouchGestureState gestureState = new TouchGestureState();
    public final ExportProbe exportProbe = new ExportProbe("CropPreviewProbe", "crop export");

    /**
     * Each animator is cancelled before it is replaced, and cancelAnimations stops all four.
     * rotateAnimator also runs the release animation of the pan offset in onGestureTouch.
     */
    public ValueAnimator ratioAnimator;
    public ValueAnimator rotateAnimator;
    public ValueAnimator resetAnimator;
    public ValueAnimator cropAnimator;

    /**
     * Set in initViews from ViewConfiguration. A single-finger drag becomes a pan only after
     * moving at least this many pixels.
     */
    public int touchSlop;
    public int activeToolId = TOOL_CROP;

    public ScaleGestureDetector scaleDetector;
    public RotationDetector rotateDetector;

    public static float lerp(float start, float end, float fraction) {
        return CursorUtils2.interpolate(end, start, fraction, start);
    }

    public static void logRect(RectF rect) {
        if (rect == null) {
            return;
        }
        rect.width();
        rect.height();
    }

    /**
     * Clamps to [0, 1], for example 1.2 to 1 and -0.3 to 0. Normalized crop edges are kept in
     * range with it.
     */
    public static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Returns 0 for a non-positive size, which callers take as unknown. A quarter turn swaps the
     * sides: 1920x1080 at 90 or -90 degrees gives 1080/1920 = 0.5625, and at 0 or 180 gives 1.778.
     */
    public static float aspectRatioOf(int width, int height, int rotationDegrees) {
        if (width <= 0 || height <= 0) {
            return 0f;
        }
        if (Math.abs(rotationDegrees) % 180 == 90) {
            return height / (float) width;
        }
        return width / (float) height;
    }

    /**
     * Checks whether the angle is an odd multiple of 90 within 0.001. 90, 270, -90 and 89.9995
     * pass, while 0, 180 and 45 do not.
     */
    public static boolean isQuarterTurn(float degrees) {
        return Math.abs(Math.abs(degrees) % 180f - 90f) < 0.001f;
    }

    @Override
    public final int getLayoutId() {
        return app.zenrodor.R.layout.crop_video_fragment;
    }

    @Override
    public final void readArguments(Bundle args) {
        // A null bundle leaves media and mediaPath unchanged.
        if (args != null) {
            media = args.getParcelable(ARG_MEDIA);
            mediaPath = args.getString(ARG_PATH);
        }
    }

    @Override
    public final void initData() {
        if (mediaPath == null || !new File(mediaPath).exists()) {
            return;
        }
        if (this.hostActivity instanceof EditVideoActivity) {
            player = ((EditVideoActivity) this.hostActivity).getPreviewView().getPlayer();
            playerView.setOnClickListener(new CropClickListener(this, (byte) 0));
            playIcon.setOnClickListener(new CropClickListener(this, (byte) 1));
            View icon = playIcon;
            if (icon != null) {
                icon.setClickable(true);
            }
            playerListener = new CropVideoPlayerListener(this);
            player.addListener(playerListener);
            // The player's current video size is tried first. The first crop fit then uses the
            // controller's selected ratio, or the ratio adjusted for rotation while the controller
            // is absent.
            updateAspectRatio(player.getVideoSize());
            scheduleCropUpdate(false, aspectRatioController == null ? getTargetAspectRatio() : aspectRatioController.getSelectedRatio(getTargetAspectRatio()), false);
            updatePlayIcon();
        }
    }

    @Override
    public final void initViews(View root) {
        touchSlop = ViewConfiguration.get(this.hostActivity).getScaledTouchSlop();
        if (this.hostActivity instanceof EditVideoActivity) {
            EditVideoActivity activity = (EditVideoActivity) this.hostActivity;
            VideoEditPreviewView preview = activity.getPreviewView();
            preview.loadSource(getMediaInfo(), mediaPath);
            preview.setVideoEffect((TextureHandle) activity.editState.videoEffect);
            previewView = preview;
            editState = activity.editState;
            playerView = previewView.getPlayerView();
            playIcon = previewView.getPlayIcon();
            previewSurface = previewView.getPreviewSurface();
            previewFrame = previewView.getPreviewFrame();
            cropOverlay = previewView.getCropOverlay();
            dimOverlay = previewView.getDimOverlay();
            // Runs before the transform reset, so cropState already mirrors any crop stored in the
            // edit state.
            syncCropStateFromEditState();
            if (previewFrame != null) {
                previewFrame.animate().cancel();
                if (cropAnimator != null) {
                    cropAnimator.cancel();
                    cropAnimator = null;
                }
                // The pivot is the frame's center. Before layout the width and height are 0, so
                // the pivot is then 0.
                previewFrame.setPivotX(previewFrame.getWidth() / 2f);
                previewFrame.setPivotY(previewFrame.getHeight() / 2f);
                previewFrame.setScaleX(1f);
                previewFrame.setScaleY(1f);
                previewFrame.setTranslationX(0f);
                previewFrame.setTranslationY(0f);
                applyCropTransform(1f, 0f, 0f);
            }
        }
        // From here cropOverlay and dimOverlay are used without null checks, so the host must be
        // an EditVideoActivity that supplies them.
        showCropOverlay();
        cropOverlay.setDimmedColor(Color.BLACK);
        cropOverlay.setCropFrameColor(this.hostActivity.getColor(app.zenrodor.R.color.crop_color_default_crop_frame));
        cropOverlay.setCropGridColor(this.hostActivity.getColor(app.zenrodor.R.color.crop_color_default_crop_grid));
        cropOverlay.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(app.zenrodor.R.dimen.crop_default_crop_frame_stoke_width));
        cropOverlay.setCropGridStrokeWidth(getResources().getDimensionPixelSize(app.zenrodor.R.dimen.crop_default_crop_grid_stoke_width));
        cropOverlay.setCropRectCornerTouchThreshold(getResources().getDimensionPixelSize(app.zenrodor.R.dimen.edit_video_crop_corner_touch_threshold));
        cropOverlay.setCropGridRowCount(2);
        cropOverlay.setCropGridColumnCount(2);
        cropOverlay.setShowCropFrame(true);
        cropOverlay.setShowCropGrid(true);
        cropOverlay.setFreestyleCropMode(2);
        // Runs before aspectRatioController exists, so at this point the overlay keeps the aspect
        // ratio on resize.
        updateKeepAspectRatio();
        cropOverlay.setOverlayViewChangeListener(new CropVideoCallbacks(this));
        cropOverlay.setTargetAspectRatio(aspectRatio);

        dimOverlay.setDimmedColor(this.hostActivity.getColor(app.zenrodor.R.color.crop_color_default_dimmed));
        dimOverlay.setShowCropFrame(false);
        dimOverlay.setShowCropGrid(false);
        dimOverlay.setDimmedLayerInset(1.0f);
        dimOverlay.setFreestyleCropMode(0);
        dimOverlay.setFocusable(false);
        // dimOverlay ignores touches until editing or a reset enables it.
        setDimOverlayEnabled(false);
        // With no video size the ratio comes from media info, the media item's own size, or file
        // metadata, in that order.
        updateAspectRatio(null);

        aspectRatioController = new TaskHost(this.hostActivity, mLayoutAspectRatio, new CropVideoCallbacks(this), new CropVideoCallbacks(this));
        aspectRatioController.setupAspectRatios();
        // Index 2 is also the position that updateKeepAspectRatio checks in the controller's
        // holder list to drop keep-ratio resizing.
        aspectRatioController.selectRatio(2, getTargetAspectRatio(), true, false);

        HorizontalProgressWheelView rotateWheel = (HorizontalProgressWheelView) root.findViewById(app.zenrodor.R.id.rotate_scroll_wheel);
        rotateWheel.setMiddleLineColor(this.hostActivity.getColor(app.zenrodor.R.color.crop_color_widget_background));
        rotateWheel.setScrollingListener(new TypedHolder(this));
        root.findViewById(app.zenrodor.R.id.wrapper_reset_rotate).setOnClickListener(new CropClickListener(this, (byte) 2));
        root.findViewById(app.zenrodor.R.id.wrapper_rotate_by_angle).setOnClickListener(new CropClickListener(this, (byte) 3));

        HorizontalProgressWheelView scaleWheel = (HorizontalProgressWheelView) root.findViewById(app.zenrodor.R.id.scale_scroll_wheel);
        scaleWheel.setMiddleLineColor(this.hostActivity.getColor(app.zenrodor.R.color.crop_color_widget_background));
        scaleWheel.setScrollingListener(new WheelScrollListener(this, (byte) 9));

        // The scale detector gets events only under the crop or scale tool, and the rotation
        // detector only under the rotate tool (see onGestureTouch).
        scaleDetector = new ScaleGestureDetector(this.hostActivity, new ScaleGestureListener(this, (byte) 1));
        rotateDetector = new RotationDetector(new CropVideoCallbacks(this));

        // Replaces the click listeners set in initData with touch routing to onCropTouch and
        // onGestureTouch.
        bindPlaybackControls();
        updateLabels();
        mTvReset.setOnClickListener(this);

        mToolNavigation.setDefaultItem(0);
        mToolNavigation.setType(1);
        mToolNavigation.setOnSelectedItemChangeListener(new CropToolListener(this));
    }

    @Override
    public final void initEvents() {
    }

    @Override
    public final void onDestroyView() {
        // Export work is cancelled and the player listener removed before the references are
        // cleared. super.onDestroyView() runs last.
        if (transformer != null) {
            transformer.cancel();
            transformer = null;
        }
        if (exportJob != null) {
            exportJob.cancel();
            exportJob = null;
        }
        exportProbe.stop();
        if (player != null && playerListener != null) {
            player.removeListener(playerListener);
        }
        playerListener = null;
        // A resumeRunnable still pending from a corner resize would otherwise run after the view
        // is gone.
        if (previewFrame != null) previewFrame.removeCallbacks(resumeRunnable);
        // The overlays belong to the activity's preview, so their touch listeners are cleared to
        // stop them calling into this fragment.
        if (cropOverlay != null) cropOverlay.setOnTouchListener(null);
        if (dimOverlay != null) dimOverlay.setOnTouchListener(null);
        previewView = null;
        player = null;
        super.onDestroyView();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (hidden) {
            cancelAnimations();
            return;
        }
        if (suppressResume) {
            suppressResume = false;
            return;
        }
        restoreState();
    }

    @Override
    public final void onPause() {
        // The player is shared with the activity, so pausing here stops playback for the whole
        // editor while this fragment is paused.
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    /**
     * The !(x > 0) test also catches NaN, which then falls back to the current aspectRatio, so 0f
     * or NaN means 16/9 before any detection. The work is posted to previewSurface so it runs
     * after the pending layout. It carries a request id that cancelAnimations also advances.
     */
    public final void scheduleCropUpdate(boolean reset, float aspectRatio, boolean markDirty) {
        if (!(aspectRatio > 0f)) {
            aspectRatio = this.aspectRatio;
        }
        int requestId = ++cropRequestId;
        previewSurface.post(new CropUpdateRunnable(this, requestId, aspectRatio, reset, markDirty));
    }

    /**
     * Increased by each scheduleCropUpdate and by cancelAnimations.
     */
    public int cropRequestId = 0;
    /**
     * Copies the stored snapshot into cropState, setting requested and actual scale alike and
     * display offsets equal to the committed ones with no offset animation. A missing snapshot
     * resets cropState and clears cropDirty. cropDirty otherwise follows snapshot.isModified().
     */
    public final void syncCropStateFromEditState() {
        VideoEditState state = editState;
        if (state == null) {
            return;
        }
        PreviewFrameInfo snapshot = state.frameInfo;
        if (snapshot == null) {
            cropState.reset();
            cropDirty = false;
            return;
        }
        float rotation = snapshot.rotation;
        float scale = snapshot.scale;
        float offsetX = snapshot.offsetX;
        float offsetY = snapshot.offsetY;
        cropState.rotation = rotation;
        cropState.requestedScale = scale;
        cropState.scale = scale;
        cropState.offsetX = offsetX;
        cropState.offsetY = offsetY;
        cropState.displayOffsetX = offsetX;
        cropState.displayOffsetY = offsetY;
        cropState.offsetAnimating = false;
        cropDirty = snapshot.isModified();
    }

    public final void animateCropRect(int availableWidth, int availableHeight, boolean animate, RectF target) {
        // An empty target or a non-positive available area changes nothing.
        if (target.isEmpty() || availableWidth <= 0 || availableHeight <= 0) {
            logRect(target);
            return;
        }

        // Works out the scale and translation that fit the target rect into the available area for
        // this surface and frame.
        CropTransform transformData = EditorUtils.computeCropTransform(target, availableWidth, availableHeight, previewSurface, previewFrame);
        float targetScale = transformData.scale;
        float targetTranslationX = transformData.translateX;
        float targetTranslationY = transformData.translateY;

        logRect(target);
        previewFrame.getWidth();
        previewFrame.getHeight();

        // Without animation, or before the preview frame has a size, the transform is applied at
        // once and any running fit animation is dropped.
        if (!animate || previewFrame.getWidth() <= 0 || previewFrame.getHeight() <= 0) {
            if (cropAnimator != null) {
                cropAnimator.cancel();
                cropAnimator = null;
            }
            applyCropTransform(targetScale, targetTranslationX, targetTranslationY);
            return;
        }

        if (cropAnimator != null) {
            cropAnimator.cancel();
        }
        cropAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The animation starts from the transform last stored by applyCropTransform and moves to
        // the computed target over the resource duration.
        float startScale = scale;
        float startTranslationX = translateX;
        float startTranslationY = translateY;
        cropAnimator.setInterpolator(new DecelerateInterpolator());
        cropAnimator.setDuration(getResources().getInteger(app.zenrodor.R.integer.video_crop_ratio_transform_duration));
        cropAnimator.addUpdateListener(new TransformUpdateListener(this, startScale, targetScale, startTranslationX, targetTranslationX, startTranslationY, targetTranslationY, (byte) 1));
        cropAnimator.addListener(new CropAnimatorListener(this, (byte) 1));
        cropAnimator.start();
    }

    /**
     * Fits the current crop rect into the preview surface. The available area is the surface size
     * minus its padding and minus a handle inset on both sides. For example, a 1080x1920 surface
     * with no padding, a 24 px inset and a portrait target with a 40 px extra inset gives 1032 x
     * (1920 - 48 - 80) = 1792.
     */
    public final void fitCropToOverlay() {
        if (previewSurface == null) {
            return;
        }
        int horizontalMarginPx = getResources().getDimensionPixelSize(app.zenrodor.R.dimen.edit_video_preview_handle_inset);
        // Portrait targets reserve an extra vertical inset.
        float ratio = getTargetAspectRatio();
        int verticalMarginPx = (ratio > 0 && ratio < 1) ? getResources().getDimensionPixelSize(app.zenrodor.R.dimen.edit_crop_portrait_source_vertical_safe_inset) : 0;
        // Shifting left by 1 doubles the inset, one for each side.
        int availableWidth = previewSurface.getWidth() - previewSurface.getPaddingLeft() - previewSurface.getPaddingRight() - (horizontalMarginPx << 1);
        int availableHeight = previewSurface.getHeight() - previewSurface.getPaddingTop() - previewSurface.getPaddingBottom() - (horizontalMarginPx << 1) - (verticalMarginPx << 1);
        animateCropRect(availableWidth, availableHeight, true, cropOverlay.getCropViewRect());
    }

    /**
     * Records the editing flag and enables transform exploration while editing or while zoomed
     * past fit. dimOverlay is made touchable, aligned to the crop and shown, with the dimmed color
     * while editing and black otherwise, so the video outside the crop is hidden when idle.
     */
    public final void setEditingCrop(boolean editing) {
        transformExplorationEnabled = editing;
        if (previewView != null) {
            previewView.setTransformExplorationEnabled(editing || !fitScale);
        }
        if (cropOverlay != null) {
            cropOverlay.setDimmedColor(editing ? 0 : (editing ? hostActivity.getColor(app.zenrodor.R.color.crop_color_default_dimmed) : 0));
            cropOverlay.invalidate();
        }
        if (dimOverlay != null) {
            if (editing) {
                setDimOverlayEnabled(true);
                dimOverlay.setDimmedColor(hostActivity.getColor(app.zenrodor.R.color.crop_color_default_dimmed));
                syncDimOverlayRect();
                dimOverlay.setVisibility(View.VISIBLE);
            } else if (!editing) {
                setDimOverlayEnabled(true);
                dimOverlay.setDimmedColor(Color.BLACK);
                syncDimOverlayRect();
                dimOverlay.setVisibility(View.VISIBLE);
            } else {
                setDimOverlayEnabled(false);
                dimOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while the fragment is not visible. During an offset animation the preview gets
     * the display offsets, so it follows the animation.
     */
    public final void pushCropToPreview() {
        if (!isVisible()) {
            return;
        }
        if (previewView != null) {
            float rotation = cropState.rotation;
            float scale = cropState.scale;
            float offsetX = cropState.offsetAnimating ? cropState.displayOffsetX : cropState.offsetX;
            float offsetY = cropState.offsetAnimating ? cropState.displayOffsetY : cropState.offsetY;
            previewView.rotationDegrees = rotation;
            previewView.baseScale = scale;
            previewView.panRatioX = offsetX;
            previewView.panRatioY = offsetY;
            previewView.applyPreviewTransform();
        }
        if (editState != null && cropOverlay != null) {
            // null means the crop covers the whole view or equals the default fit, and the
            // snapshot is built from that.
            RectF normalizedRect = computeNormalizedCropRect();
            editState.frameInfo = cropState.toSnapshot(normalizedRect);
        }
    }

    /**
     * Only active under the crop tool, and the overlay sees each event first. Grabbing a corner on
     * ACTION_DOWN (0) starts a resize. ACTION_UP (1) or ACTION_CANCEL (3) ends it: the rect is
     * committed, the frame is refitted, and resumeRunnable is posted after the fit animation.
     */
    public final boolean onCropTouch(MotionEvent event) {
        if (activeToolId != TOOL_CROP) {
            return false;
        }
        boolean handled = cropOverlay.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == 0) {
            // Only corner indexes 0 to 3 start a resize. The overlay must also have reported that
            // it handled the down event.
            if (handled && (cropOverlay.touchCornerIndex >= 0 && cropOverlay.touchCornerIndex <= 3)) {
                if (!cropOverlay.getCropViewRect().isEmpty()) {
                    RectF rect = cropOverlay.getCropViewRect();
                    rect.width();
                    rect.height();
                }
                gestureState.resizingCrop = true;
                // Resizing marks the crop as changed and leaves the fit-scale state, so
                // exploration stays on for the gesture.
                cropDirty = true;
                fitScale = false;
                if (previewFrame != null) {
                    previewFrame.removeCallbacks(resumeRunnable);
                }
                if (previewView != null) {
                    previewView.setTransformExplorationEnabled(transformExplorationEnabled || !fitScale);
                }
                // The play icon is hidden while resizing. updatePlayIcon shows it again on
                // release.
                playIcon.setVisibility(View.GONE);
                if (cropOverlay != null) {
                    cropOverlay.setDimmedColor(hostActivity.getColor(app.zenrodor.R.color.crop_color_default_dimmed));
                    cropOverlay.invalidate();
                    return handled;
                }
            }
        } else if (action == 1 || action == 3) {
            if (gestureState.resizingCrop) {
                gestureState.resizingCrop = false;
                applyCropRectFromOverlay();
                fitCropToOverlay();
                resetDimOverlay();
                if (previewFrame == null) {
                    updateTransformExploration(scale);
                } else {
                    int duration = getResources().getInteger(app.zenrodor.R.integer.video_crop_ratio_transform_duration);
                    previewFrame.removeCallbacks(resumeRunnable);
                    // The 32 ms margin lets the fit animation, which uses the same duration
                    // resource, finish first: with a 300 ms duration the runnable fires after 332
                    // ms.
                    previewFrame.postDelayed(resumeRunnable, duration + 32L);
                }
                updatePlayIcon();
            }
            // Cleared on every up or cancel, whether or not a resize was running.
            gestureState.resizingCrop = false;
            return handled;
        }
        return handled;
    }

    /**
     * Sends events to the detectors of the active tool, then handles single-finger pan and tap.
     * Returns true when the event was used, during a multi-touch gesture, or whenever more than
     * one pointer is down.
     */
    public final boolean onGestureTouch(MotionEvent event) {
        if (scaleDetector == null || rotateDetector == null) {
            return false;
        }

        boolean consumed = false;
        if (isCropOrScaleTool()) {
            scaleDetector.onTouchEvent(event);
        }
        if (activeToolId == TOOL_ROTATE) {
            rotateDetector.handleTouch(event);
        }

        int action = event.getActionMasked();
        // Actions are DOWN (0), POINTER_DOWN (5), UP (1), CANCEL (3) and POINTER_UP (6).
        if (action == 0) {
            multiTouch = false;
        } else if (action == 5) {
            multiTouch = true;
            gestureState.clearLastPosition();
            // A second finger starts editing mode only under the crop, scale or rotate tool.
            gestureState.multiTouchGesture = (isCropOrScaleTool() || activeToolId == TOOL_ROTATE);
            if (gestureState.multiTouchGesture) {
                setEditingCrop(true);
            }
        } else if (action == 1 || action == 3) {
            endGesture();
            gestureState.clearLastPosition();
        } else if (action == 6 && gestureState.multiTouchGesture && event.getPointerCount() <= 2) {
            endGesture();
        }

        if (event.getPointerCount() == 1 && playerView != null) {
            action = event.getActionMasked();
            // A new touch stops any offset release animation and snaps the display offsets back to
            // the committed ones before the start point is recorded.
            if (action == 0) {
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
                cropState.offsetAnimating = false;
                cropState.displayOffsetX = cropState.offsetX;
                cropState.displayOffsetY = cropState.offsetY;
                gestureState.lastX = event.getX();
                gestureState.lastY = event.getY();
                gestureState.panning = false;
                consumed = true;
            } else if (action != 2) {
                if (action == 1 || action == 3) {
                    gestureState.clearLastPosition();
                    // When a pan ends during an offset animation, the display offsets animate over
                    // 250 ms from where they were drawn to the committed offsets. The start values
                    // are read before they are reset.
                    if (gestureState.panning) {
                        if (cropState.offsetAnimating) {
                            float fromOffsetX = cropState.displayOffsetX;
                            float fromOffsetY = cropState.displayOffsetY;
                            float toOffsetX = cropState.offsetX;
                            float toOffsetY = cropState.offsetY;

                            if (rotateAnimator != null) {
                                rotateAnimator.cancel();
                                rotateAnimator = null;
                            }
                            cropState.offsetAnimating = false;
                            cropState.displayOffsetX = cropState.offsetX;
                            cropState.displayOffsetY = cropState.offsetY;
                            cropState.offsetAnimating = true;
                            rotateAnimator = ValueAnimator.ofFloat(0f, 1f);
                            rotateAnimator.setDuration(250L);
                            rotateAnimator.setInterpolator(new DecelerateInterpolator());
                            rotateAnimator.addUpdateListener(new OffsetUpdateListener(this, fromOffsetX, toOffsetX, fromOffsetY, toOffsetY, (byte) 1));
                            rotateAnimator.addListener(new CropAnimatorListener(this, (byte) 2));
                            rotateAnimator.start();
                        }
                        gestureState.panning = false;
                        setEditingCrop(false);
                        resetDimOverlay();
                        consumed = true;
                    } else if (event.getActionMasked() == 1 && !gestureState.multiTouchGesture && !multiTouch) {
                        togglePlayback();
                        consumed = true;
                    } else if (multiTouch) {
                        consumed = true;
                    }
                }
            } else {
                consumed = true;
                // MOVE events are ignored unless a non-negative last position was recorded and the
                // player view has a size.
                if (gestureState.lastX >= 0 && gestureState.lastY >= 0 && playerView.getWidth() > 0 && playerView.getHeight() > 0) {
                    float dx = event.getX() - gestureState.lastX;
                    float dy = event.getY() - gestureState.lastY;

                    // Below the slop distance there is no pan and the event stays unconsumed. With
                    // a 16 px slop, a move of (10, 10) is about 14.1 px and is ignored.
                    if (!gestureState.panning && Math.hypot(dx, dy) < touchSlop) {
                        consumed = false;
                    } else {
                        // The first move past the slop only re-anchors the last position, so the
                        // slop distance is not applied as a jump.
                        if (!gestureState.panning) {
                            gestureState.panning = true;
                            setEditingCrop(true);
                            gestureState.lastX = event.getX();
                            gestureState.lastY = event.getY();
                            consumed = true;
                        } else {
                            RectF cropRect = cropOverlay.getCropViewRect();
                            float width = cropRect.isEmpty() ? playerView.getWidth() : cropRect.width();
                            float height = cropRect.isEmpty() ? playerView.getHeight() : cropRect.height();
                            // Offsets are normalized so that dragging across the whole crop width
                            // changes them by 2. Y is negated because screen Y grows downward. For
                            // example, dx 200 on an 800 px crop adds 0.5, and dy 100 on a 400 px
                            // crop subtracts 0.5. Math.max(1, …) guards against division by zero,
                            // and an empty crop falls back to the player view size.
                            float newOffsetX = cropState.offsetX + (dx * 2f / Math.max(1f, width));
                            float newOffsetY = cropState.offsetY - (dy * 2f / Math.max(1f, height));
                            cropState.setOffset(cropOverlay.getCropViewRect(), cropOverlay.getWidth(), cropOverlay.getHeight(), newOffsetX, newOffsetY, true);
                            pushCropToPreview();
                            gestureState.lastX = event.getX();
                            gestureState.lastY = event.getY();
                            consumed = true;
                        }
                    }
                }
            }
        }

        // Cleared only after the tap check above has read it.
        if (event.getActionMasked() == 1 || event.getActionMasked() == 3) {
            multiTouch = false;
        }

        return consumed || gestureState.multiTouchGesture || event.getPointerCount() > 1;
    }

    /**
     * Stops any running ratio or fit animation, then animates the crop rect from one rect to the
     * other over the resource duration. The end listener receives the target rect.
     */
    public final void animateCropTransform(RectF from, RectF to, int width, int height) {
        if (ratioAnimator != null) {
            logRect(cropOverlay.getCropViewRect());
            logRect(from);
            logRect(to);
            ratioAnimator.cancel();
        }
        if (cropAnimator != null) {
            logRect(from);
            logRect(to);
            cropAnimator.cancel();
            cropAnimator = null;
        }
        logRect(from);
        logRect(to);

        if (playerView != null) {
            playerView.getScaleX();
        }

        ratioAnimator = ValueAnimator.ofFloat(0f, 1f);
        ratioAnimator.setDuration(getResources().getInteger(app.zenrodor.R.integer.video_crop_ratio_transform_duration));
        ratioAnimator.setInterpolator(new DecelerateInterpolator());
        ratioAnimator.addUpdateListener(new CropRectUpdateListener(this, from, to, width, height, (byte) 1));
        ratioAnimator.addListener(new CropRectAnimatorListener(this, to, (byte) 1));
        ratioAnimator.start();
    }

    /**
     * Gives the ratio as seen after rotation. A non-positive ratio is returned unchanged. With
     * 16/9 and a rotation of 90 or 270 the result is 0.5625, otherwise 1.778.
     */
    public final float getTargetAspectRatio() {
        if (aspectRatio <= 0) {
            return aspectRatio;
        }
        float rotation = cropState.rotation;
        return isQuarterTurn(rotation) ? (1f / aspectRatio) : aspectRatio;
    }

    /**
     * Tries each source in turn until one gives a positive ratio: the player's video size with
     * pixel aspect, MediaSources for the media info, the media item's size with its orientation,
     * and finally the file metadata. It returns true only when aspectRatio actually changed.
     */
    public final boolean updateAspectRatio(VideoSize videoSize) {
        float newAspectRatio = 0f;
        if (videoSize != null && videoSize.width > 0 && videoSize.height > 0) {
            // Non-square pixels are included: 1440x1080 with a pixel ratio of 1.333 gives about
            // 1.777.
            newAspectRatio = (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;
        }
        if (newAspectRatio <= 0f) {
            newAspectRatio = MediaSources.getAspectRatio(getMediaInfo());
            if (!(newAspectRatio > 0f)) {
                if (media != null && media.width > 0 && media.height > 0) {
                    newAspectRatio = aspectRatioOf(media.width, media.height, media.orientation);
                } else {
                    newAspectRatio = 0f;
                    if (mediaPath != null && new File(mediaPath).exists()) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(mediaPath);
                            // Keys 18, 19 and 24 are MediaMetadataRetriever's video width, height
                            // and rotation. Each value is parsed separately, and a missing or bad
                            // value stays 0, which makes aspectRatioOf return 0.
                            String widthStr = retriever.extractMetadata(18);
                            String heightStr = retriever.extractMetadata(19);
                            String rotationStr = retriever.extractMetadata(24);
                            int width = 0;
                            int height = 0;
                            int rotation = 0;
                            try {
                                if (widthStr != null) width = Integer.parseInt(widthStr);
                            } catch (NumberFormatException e) {}
                            try {
                                if (heightStr != null) height = Integer.parseInt(heightStr);
                            } catch (NumberFormatException e) {}
                            try {
                                if (rotationStr != null) rotation = Integer.parseInt(rotationStr);
                            } catch (NumberFormatException e) {}
                            newAspectRatio = aspectRatioOf(width, height, rotation);
                        } catch (Exception e) {
                        } finally {
                            try {
                                // The retriever is released even when setDataSource or extraction
                                // throws, and errors from release are ignored.
                                retriever.release();
                            } catch (Exception e) {}
                        }
                    }
                }
            }
        }
        // Changes below 0.001 are treated as equal: 1.7778 against 1.7775 differs by 0.0003, so
        // this returns false and keeps the old value.
        if (newAspectRatio <= 0f || Math.abs(aspectRatio - newAspectRatio) < 0.001f) {
            return false;
        }
        aspectRatio = newAspectRatio;
        return true;
    }

    /** True while the panel is added and not hidden. */
    public final boolean isShowing() {
        return isAdded() && !isHidden();
    }

    /** Shown again after a restore was suppressed: the crop is rebuilt from the edit state. */
    public final void refreshCrop() {
        restoreState();
    }

    /** Pauses this panel's player before the panel is hidden. */
    public final void pauseVideo() {
        if (player == null) {
            return;
        }
        player.pause();
        updatePlayIcon();
    }

    /**
     * playWhenReady counts as playing, so a tap while the player is buffering pauses it rather
     * than calling play again.
     */
    public final void togglePlayback() {
        if (player == null) {
            return;
        }
        boolean playing = player != null && (player.isPlaying() || player.getPlayWhenReady());
        if (playing) {
            player.pause();
        } else {
            player.play();
        }
        updatePlayIcon();
    }

    /**
     * Leaves editing mode only for multi-touch gestures or under the rotate and scale tools.
     * multiTouchGesture is cleared in every case.
     */
    public final void endGesture() {
        if (gestureState.multiTouchGesture
                || activeToolId == TOOL_ROTATE || activeToolId == TOOL_SCALE) {
            setEditingCrop(false);
            resetDimOverlay();
        }
        gestureState.multiTouchGesture = false;
    }

    /**
     * Zoom up to 1.001 counts as fit, so 1.0005 does. Any pending resumeRunnable is cancelled,
     * because this already applies the exploration state it would set.
     */
    public final void updateTransformExploration(float zoomScale) {
        fitScale = zoomScale <= 1.001f;
        if (previewFrame != null) {
            previewFrame.removeCallbacks(resumeRunnable);
        }
        if (previewView != null) {
            previewView.setTransformExplorationEnabled(transformExplorationEnabled || !fitScale);
        }
    }

    /**
     * Keep-ratio resizing is dropped only when the controller's holder list has more than two
     * entries and entry 2 is selected. Before the controller exists, the ratio is kept.
     */
    public final void updateKeepAspectRatio() {
        if (cropOverlay != null) {
            ArrayList<?> ratioViews;
            boolean freeForm = aspectRatioController != null
                    && (ratioViews = (ArrayList<?>) aspectRatioController.holder).size() > 2
                    && ((ViewGroup) ratioViews.get(2)).isSelected();
            cropOverlay.setKeepAspectRatioOnResize(!freeForm);
        }
    }

    public final void cancelAnimations() {
        // Advancing the request id also marks any crop update already posted as old.
        cropRequestId++;
        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
        if (ratioAnimator != null) {
            ratioAnimator.cancel();
            ratioAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (cropAnimator != null) {
            cropAnimator.cancel();
            cropAnimator = null;
        }
        if (previewFrame != null) {
            previewFrame.animate().cancel();
        }
    }

    /**
     * Rebuilds the crop when the fragment is visible again. It takes the player again if needed
     * and clears the preview's pending flags. It then restores cropState from a stored crop or
     * resets everything to identity, and posts a new fit.
     */
    public final void restoreState() {
        if (!isVisible()) {
            return;
        }
        if (player == null && hostActivity instanceof EditVideoActivity) {
            player = ((EditVideoActivity) hostActivity).getPreviewView().getPlayer();
        }
        if (previewView != null) {
            previewView.resetId++;
            previewView.pendingReapply = false;
            previewView.playerBusy = false;
        }
        PreviewFrameInfo snapshot = editState == null ? null : editState.frameInfo;
        boolean hasCrop = Defaults.hasCrop(snapshot);
        // markDirty is true only if this fragment changed the crop and the stored snapshot is
        // modified.
        boolean markDirty = cropDirty && editState != null && editState.frameInfo != null
                && editState.frameInfo.isModified();
        if (editState != null && editState.frameInfo != null) {
            editState.frameInfo.isModified();
        }
        Defaults.describe(snapshot);
        if (hasCrop) {
            syncCropStateFromEditState();
        } else {
            cropState.reset();
            if (previewView != null) {
                previewView.rotationDegrees = 0f;
                previewView.baseScale = 1f;
                previewView.panRatioX = 0f;
                previewView.panRatioY = 0f;
                previewView.applyPreviewTransform();
            }
            cropDirty = false;
        }
        showCropOverlay();
        bindPlaybackControls();
        if (playIcon != null) {
            playIcon.setClickable(true);
        }
        updatePlayIcon();
        scheduleCropUpdate(false, aspectRatioController == null ? getTargetAspectRatio() : aspectRatioController.getSelectedRatio(getTargetAspectRatio()), markDirty);
    }

    /**
     * Posted after a corner resize and removed by updateTransformExploration, by a new resize, or
     * in onDestroyView.
     */
    public final DispatchRunnable resumeRunnable = new DispatchRunnable(this, (byte) 14);
    /**
     * Last overlay transform applied by applyCropTransform. It is the starting point for
     * animateCropRect.
     */
    public float scale = 1f;
    public float translateX;
    public float translateY;
    /**
     * True while zoom is at or below 1.001. Exploration stays enabled whenever this is false.
     */
    public boolean fitScale = true;
    public boolean multiTouch;
    /**
     * One-shot flag: the next onHiddenChanged(false) clears it and skips restoreState.
     */
    public boolean suppressResume;
    public boolean transformExplorationEnabled;
    /**
     * Set by a corner resize and cleared by a reset. It is also loaded from the snapshot's
     * isModified.
     */
    public boolean cropDirty;

    /**
     * Needs all three views. The overlay, player view and play icon each get their own
     * touch-listener variant, and the click listeners are replaced as well.
     */
    public final void bindPlaybackControls() {
        if (cropOverlay == null || playerView == null || playIcon == null) {
            return;
        }
        showCropOverlay();
        playerView.setOnClickListener(new CropClickListener(this, (byte) 4));
        playIcon.setOnClickListener(new CropClickListener(this, (byte) 5));
        cropOverlay.setOnTouchListener(new CropTouchListener(this, (byte) 1));
        playerView.setOnTouchListener(new CropTouchListener(this, (byte) 2));
        playIcon.setOnTouchListener(new CropTouchListener(this, (byte) 3));
    }

    /**
     * Rotates cropState. A quarter turn may switch the controller's ratios between portrait and
     * landscape. If the controller reports a ratio change, the crop rect is not applied here.
     */
    public final void applyRotation(float degrees) {
        cropState.rotateBy(degrees);
        boolean aspectChanged = false;
        if (aspectRatioController != null && isQuarterTurn(degrees)) {
            // This is read after rotateBy, so it already reflects the new rotation.
            float previousAspectRatio = getTargetAspectRatio();
            boolean quarterTurnAfterChange = isQuarterTurn(cropState.rotation);
            if (quarterTurnAfterChange && cropState.requestedScale <= 1.001f) {
                // At zoom 1 or below a quarter turn lowers requestedScale to max(minScale, 0.1).
                cropState.requestedScale = Math.max(cropState.minScale, MIN_ZOOM);
            }
            float targetRatio = aspectRatio;
            // For a square ratio this is true when the rotation is now a quarter turn. Otherwise
            // it is true when the rotated target is portrait, for example 16/9 at 90 degrees gives
            // 0.5625. A non-positive ratio gives false.
            boolean isWide = targetRatio > 0
                    ? Math.abs(targetRatio - 1f) < 0.001f
                    ? quarterTurnAfterChange
                    : (previousAspectRatio > 0 && previousAspectRatio < 1f)
                    : false;
            aspectChanged = aspectRatioController.setPortraitRatios(previousAspectRatio, isWide);
        }
        // When setPortraitRatios reports a ratio change, the crop rect is not reapplied here.
        if (!aspectChanged) {
            applyCropRectFromOverlay();
        }
    }

    /**
     * Does nothing without a player or icon. Otherwise it always makes the icon visible, showing
     * pause while playing or about to play and play otherwise.
     */
    public final void updatePlayIcon() {
        if (playIcon == null || player == null) {
            return;
        }
        boolean playing = player != null && (player.isPlaying() || player.getPlayWhenReady());
        playIcon.setImageResource(playing ? app.zenrodor.R.drawable.ic_pause : app.zenrodor.R.drawable.ic_play);
        playIcon.setVisibility(View.VISIBLE);
    }

    public final void showCropOverlay() {
        if (cropOverlay == null) {
            return;
        }
        cropOverlay.setVisibility(View.VISIBLE);
        cropOverlay.setShowCropFrame(true);
        cropOverlay.setShowCropGrid(true);
        cropOverlay.invalidate();
    }

    /**
     * Stores the transform and scales the crop overlay about its center, then realigns dimOverlay
     * to the new on-screen rect. It updates fit and exploration state, which also cancels a
     * pending resumeRunnable, copies zoom and pan to the preview, and returns the shading to its
     * idle look.
     */
    public final void applyCropTransform(float newScale, float newTranslateX, float newTranslateY) {
        scale = newScale;
        translateX = newTranslateX;
        translateY = newTranslateY;
        if (cropOverlay != null) {
            cropOverlay.setPivotX(cropOverlay.getWidth() / 2f);
            cropOverlay.setPivotY(cropOverlay.getHeight() / 2f);
            cropOverlay.setScaleX(newScale);
            cropOverlay.setScaleY(newScale);
            cropOverlay.setTranslationX(newTranslateX);
            cropOverlay.setTranslationY(newTranslateY);
            cropOverlay.invalidate();
        }
        syncDimOverlayRect();
        updateTransformExploration(newScale);
        if (previewView != null) {
            previewView.zoom = newScale;
            previewView.panX = newTranslateX;
            previewView.panY = newTranslateY;
            previewView.applyPreviewTransform();
        }
        if (cropOverlay != null) {
            cropOverlay.invalidate();
        }
        resetDimOverlay();
    }

    /**
     * Maps the crop rect through cropOverlay's view matrix and then through the inverse of
     * dimOverlay's. The shaded hole then matches the visible crop in dimOverlay's coordinates,
     * even though only cropOverlay is scaled. If dimOverlay's matrix cannot be inverted, the old
     * rect is kept.
     */
    public final void syncDimOverlayRect() {
        if (dimOverlay == null || cropOverlay == null || cropOverlay.getCropViewRect().isEmpty()) {
            return;
        }
        RectF dimRect = new RectF(cropOverlay.getCropViewRect());
        Matrix scaleMatrix = new Matrix();
        BitmapLoader.getViewMatrix(cropOverlay, scaleMatrix);
        scaleMatrix.mapRect(dimRect);
        Matrix parentMatrix = new Matrix();
        BitmapLoader.getViewMatrix(dimOverlay, parentMatrix);
        Matrix inverse = new Matrix();
        if (parentMatrix.invert(inverse)) {
            inverse.mapRect(dimRect);
            dimOverlay.setCropViewRect(dimRect);
        }
    }

    /**
     * Enabling makes dimOverlay clickable and gives it a touch listener. Disabling removes both.
     */
    public final void setDimOverlayEnabled(boolean enabled) {
        if (dimOverlay == null) {
            return;
        }
        dimOverlay.setClickable(enabled);
        dimOverlay.setOnTouchListener(enabled ? new CropTouchListener(this, (byte) 0) : null);
    }

    /**
     * Idle look: cropOverlay draws no shading, and dimOverlay shows black outside the crop and
     * takes touches.
     */
    public final void resetDimOverlay() {
        if (cropOverlay != null) {
            cropOverlay.setDimmedColor(0);
            cropOverlay.invalidate();
            if (dimOverlay != null) {
                setDimOverlayEnabled(true);
                dimOverlay.setDimmedColor(Color.BLACK);
                syncDimOverlayRect();
                dimOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateLabels() {
        // Both labels use the default locale: rotation 12.34 shows as "12.3°", and scale 1.256
        // shows as "126%".
        mTvRotate.setText(String.format(Locale.getDefault(), "%.1f°", cropState.rotation));
        mTvScale.setText(String.format(Locale.getDefault(), "%d%%", Math.round(cropState.scale * 100f)));
    }

    /**
     * Dismisses the progress dialog and sets the output file's modified time to the source's, when
     * that time is plausible. It registers and scans the output when media is known, and finishes
     * the activity with RESULT_OK (-1) and the output URI.
     */
    public final void saveAndFinish(Uri outputUri) {
        ProgressDialogManager.getInstance().dismiss();
        String path = outputUri == null ? null : outputUri.getPath();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                long originalTimeMillis = media == null ? System.currentTimeMillis() : media.getDateModifiedMillis();
                long now = System.currentTimeMillis();
                // Timestamps before 2000 or more than a day ahead fall back to now
                long timeMillis = (originalTimeMillis < 946684800000L || originalTimeMillis > now + 86400000L)
                        ? now
                        : originalTimeMillis;
                try {
                    file.setLastModified(timeMillis);
                } catch (Exception e) {
                }
            }
        }
        if (media != null) {
            MediaStoreQuery.instance.registerVideo(outputUri, media);
            FileUtils.scanUri(hostActivity, outputUri);
        }
        Intent data = new Intent();
        data.setData(outputUri);
        hostActivity.setResult(-1, data);
        hostActivity.finish();
    }

    /**
     * When the host is an EditVideoActivity, its edit state's media is used in place of the
     * argument.
     */
    public final MediaItem2 getMediaInfo() {
        BaseActivity activity = this.hostActivity;
        return activity instanceof EditVideoActivity ? ((EditVideoActivity) activity).editState.media : media;
    }

    // Returns null when the crop covers the whole view or equals the default fit rect.
    public final RectF computeNormalizedCropRect() {
        RectF cropRect = cropOverlay.getCropViewRect();
        float viewWidth = cropOverlay.getWidth();
        float viewHeight = cropOverlay.getHeight();
        if (cropRect.isEmpty() || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        // Edges within 1 px of the view bounds count as the full view.
        if (Math.abs(cropRect.left) < 1f
                && Math.abs(cropRect.top) < 1f
                && Math.abs(cropRect.right - viewWidth) < 1f
                && Math.abs(cropRect.bottom - viewHeight) < 1f) {
            return null;
        }
        RectF fitRect = EditorUtils.computeFitRect(cropOverlay, aspectRatio);
        if (fitRect != null
                && Math.abs(cropRect.left - fitRect.left) < 1f
                && Math.abs(cropRect.top - fitRect.top) < 1f
                && Math.abs(cropRect.right - fitRect.right) < 1f
                && Math.abs(cropRect.bottom - fitRect.bottom) < 1f) {
            return null;
        }
        // Each edge is divided by the view size and clamped. A 1000x500 view with the rect (100,
        // 50, 900, 450) gives (0.1, 0.1, 0.9, 0.9).
        return new RectF(
                clamp01(cropRect.left / viewWidth),
                clamp01(cropRect.top / viewHeight),
                clamp01(cropRect.right / viewWidth),
                clamp01(cropRect.bottom / viewHeight));
    }

    public final void applyCropRectFromOverlay() {
        applyCropRect(cropOverlay.getCropViewRect());
    }

    /**
     * cropState is recomputed from the rect relative to the overlay size, then the labels and the
     * preview are refreshed, which also stores a new snapshot.
     */
    public final void applyCropRect(RectF cropRect) {
        float viewWidth = cropOverlay.getWidth();
        float viewHeight = cropOverlay.getHeight();
        cropState.updateFromCropRect(cropRect, viewWidth, viewHeight);
        updateLabels();
        pushCropToPreview();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == app.zenrodor.R.id.tvReset) {
            if (activeToolId == TOOL_ROTATE) {
                cropState.rotation = 0f;
                applyCropRectFromOverlay();
            } else if (activeToolId == TOOL_SCALE) {
                cropState.requestedScale = 1f;
                cropState.offsetX = 0f;
                cropState.offsetY = 0f;
                cropState.displayOffsetX = 0f;
                cropState.displayOffsetY = 0f;
                cropState.offsetAnimating = false;
                // requestedScale was just set to 1, so this applies whenever the rotation is a
                // quarter turn. At 90 degrees it becomes max(minScale, 0.1).
                if (isQuarterTurn(cropState.rotation) && cropState.requestedScale <= 1.001f) {
                    cropState.requestedScale = Math.max(cropState.minScale, MIN_ZOOM);
                }
                applyCropRectFromOverlay();
            } else {
                cropState.offsetX = 0f;
                cropState.offsetY = 0f;
                cropState.displayOffsetX = 0f;
                cropState.displayOffsetY = 0f;
                cropState.offsetAnimating = false;
                cropDirty = false;
                aspectRatioController.selectRatio(2, getTargetAspectRatio(), true, false);
            }
        }
    }

    public final boolean isCropOrScaleTool() {
        return activeToolId == TOOL_CROP || activeToolId == TOOL_SCALE;
    }

}
