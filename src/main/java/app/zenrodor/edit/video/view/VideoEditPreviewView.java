/*
 * Shows a video being edited in a Media3 ExoPlayer, with crop, rotation and pan transforms, and
 * lays a still-frame overlay over it for colour adjustments. loadSource creates the player on
 * demand, works out an aspect ratio from the edit spec, the file metadata or the decoded video
 * size, and prepares the media paused. updatePlayerEffects pushes the video effect and adjustment
 * effect into the player, stopping and re-preparing at the saved position when media is already
 * loaded. While adjusting, startAdjustmentPreview pauses playback, captures and caches one frame,
 * and renders it on a single-thread executor; every result carries adjustRequestId so stale
 * results are dropped. The layout methods size playerView and adjustmentPreview to previewFrame
 * and give both the same rotation, scale and translation, so the overlay stays over the video.
 */
package app.zenrodor.edit.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.common.C;
import androidx.media3.common.Effect;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.zenrodor.R;
import app.zenrodor.edit.view.EditCropOverlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BitmapDecodeTask;
import unnamed.PreviewFrameInfo;
import unnamed.PreviewClickListener;
import unnamed.PlayerRedrawTask;
import unnamed.Defaults;
import unnamed.PlayerListener;
import unnamed.MediaSources;
import unnamed.TargetSize;
import unnamed.GeneralUtils;
import unnamed.MediaItem2;
import unnamed.TextureHandle;
import unnamed.PreDrawListener;
import unnamed.CropState;
import unnamed.CropTransform;
import unnamed.AdjustmentEffect;
import unnamed.EffectRenderer;
import unnamed.EditorUtils;
import unnamed.PreviewRefreshTask;
import unnamed.FrameExtractor;
import unnamed.AdjustmentTask;
import unnamed.PendingResetTask;

public class VideoEditPreviewView extends FrameLayout {
    public static final int DEFAULT_MODE;
    /**
     * Single thread, so adjustment renders and decodes run one at a time in the order they were
     * submitted; shut down on detach and replaced on the next attach.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used to post the debounced refreshPreview and to cancel it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PlayerView playerView;
    public final ImageView playIcon;
    public final ImageView adjustmentPreview;
    public final FrameLayout cropFrame;
    public final FrameLayout previewFrame;
    public final EditCropOverlayView cropOverlay;
    public final EditCropOverlayView dimOverlay;
    /**
     * Together with sourceEditSpec, lets loadSource skip reloading an unchanged source, and lets
     * updatePlayerEffects rebuild the same media source after it stops the player.
     */
    public String sourcePath;
    public MediaItem2 sourceEditSpec;
    public ExoPlayer exoPlayer;
    /**
     * Supplies the normalised crop rect and rotation read by the aspect and layout methods.
     */
    public PreviewFrameInfo frameInfo;
    /**
     * A single instance, so removeCallbacks can cancel the exact Runnable that postDelayed queued.
     */
    public final PreviewRefreshTask refreshPreview = new PreviewRefreshTask(this, (byte) 2);
    /**
     * Fallback aspect (width over height) for when the player has no decoded video size yet; 0
     * means unknown.
     */
    public float lastAspectRatio;
    /**
     * The view scale is baseScale times zoom; panX and panY are pixel translations added to the
     * offsets derived from panRatioX and panRatioY in applyPreviewTransform.
     */
    public float baseScale = 1f;
    public float zoom = 1f;
    public float panX;
    public float panY;
    /**
     * Becomes the first entry of the player's effect list, and is part of the frame-cache key,
     * compared by reference.
     */
    public TextureHandle videoEffect;
    /**
     * Adjustment values, always stored as a copy so later changes by the caller cannot change it;
     * compared through cropStateHash.
     */
    public CropState cropState;
    /**
     * effectsApplied means the last list given to the player was non-empty; effectsSet means
     * setVideoEffects has run since the player was created. Together they decide whether an empty
     * list must still be pushed to remove effects.
     */
    public boolean effectsApplied;
    public boolean effectsSet;
    /**
     * Set together with a revision bump when an effect change re-prepares the player;
     * refreshPreviewIfChanged posts a redraw tagged with the revision it reads.
     */
    public boolean needsRedraw;
    /**
     * When playerBusy is true, updatePlayerEffects does not touch the player and records the
     * request in pendingReapply.
     */
    public boolean playerBusy;
    public boolean pendingReapply;
    public int revision;
    public Runnable pendingCallback;
    public float rotationDegrees;
    /**
     * Fractions of the player size: applyPreviewTransform multiplies them by zoom and by half the
     * player width or height.
     */
    public float panRatioX;
    public float panRatioY;
    /**
     * Incremented by each resetCropPreview and passed with its callback to PendingResetTask.
     */
    public int resetId;
    /**
     * The newest adjustment waiting to be rendered. A newer request overwrites it, so a burst of
     * changes renders only its first and last states.
     */
    public CropState pendingCropState;
    /**
     * Incremented by every render, decode and clear. A result whose id no longer matches is
     * discarded and its bitmap recycled.
     */
    public int adjustRequestId;
    /**
     * True while one AdjustmentTask is in flight; it is cleared when the result arrives or when
     * the preview is cleared.
     */
    public boolean adjustmentBusy;
    /**
     * Frame reused by getOrCaptureAdjustmentPreviewSource while the surface offset and size, the
     * playback position and the videoEffect reference all match the cached values.
     */
    public Bitmap cachedPreviewBitmap;
    /**
     * Reset to this same value whenever the cache is dropped.
     */
    public long cachedPosition = -9223372036854775807L;
    public TextureHandle cachedCropState;
    /**
     * When true, no effects are sent to the player; adjustments are shown only through the
     * adjustmentPreview bitmap.
     */
    public boolean cropPreviewMode;
    public boolean previewVisible;
    /**
     * The bitmap currently set on adjustmentPreview. It is recycled when replaced or cleared,
     * unless it is also cachedPreviewBitmap.
     */
    public Bitmap shownPreviewBitmap;
    public int cachedLeft;
    public int cachedTop;
    public int cachedWidth;
    public int cachedHeight;
    /**
     * Scratch arrays reused for getLocationInWindow so that cache checks do not allocate.
     */
    public final int[] previewLocation = new int[2];
    public final int[] surfaceLocation = new int[2];
    /**
     * Starts at the minimum int, so the first setFrameInfo never counts as unchanged.
     */
    public int lastRotationKey = Integer.MIN_VALUE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Returns null when the video surface is missing or not laid out, or when capture fails. The
     * player is created before that check, so calling this also creates the player.
     */
    private Bitmap getOrCaptureAdjustmentPreviewSource() {
        View surfaceView = playerView.getVideoSurfaceView();
        ExoPlayer player = getOrCreatePlayer();
        if (surfaceView == null || surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0) {
            return null;
        }
        long pos = player.getCurrentPosition();
        layoutAdjustmentOverlay(surfaceView, getPreviewVideoAspectRatio());
        // A cache hit needs all six key values to match; a seek, a relayout that moves the
        // surface, or a new effect handle forces a new capture.
        if (cachedPreviewBitmap != null
            && !cachedPreviewBitmap.isRecycled()) {
            previewFrame.getLocationInWindow(previewLocation);
            surfaceView.getLocationInWindow(surfaceLocation);
            int newSurfaceLeft = surfaceLocation[0] - previewLocation[0];
            int newSurfaceTop = surfaceLocation[1] - previewLocation[1];
            int newSurfaceWidth = surfaceView.getWidth();
            int newSurfaceHeight = surfaceView.getHeight();
            if (cachedLeft == newSurfaceLeft
                && cachedTop == newSurfaceTop
                && cachedWidth == newSurfaceWidth
                && cachedHeight == newSurfaceHeight
                && cachedPosition == pos
                && cachedCropState == videoEffect) {
                return cachedPreviewBitmap;
            }
        }
        Bitmap frame = captureFrameAt(pos);
        if (frame == null) {
            return null;
        }
        // The effect is rendered once into the cached frame, so later adjustment renders start
        // from a frame that already has the video effect.
        cachedPreviewBitmap = frame.isRecycled() ? null : EffectRenderer.applyEffect(getContext().getApplicationContext(), frame, videoEffect);
        // When applyEffect returns a new bitmap, the raw capture is no longer needed; when it
        // returns the same bitmap, that bitmap is now the cache and must stay alive.
        if (cachedPreviewBitmap != frame && !frame.isRecycled()) {
            frame.recycle();
        }
        // The key is stored relative to previewFrame, so moving the whole widget on screen does
        // not invalidate the cache.
        previewFrame.getLocationInWindow(previewLocation);
        surfaceView.getLocationInWindow(surfaceLocation);
        cachedLeft = surfaceLocation[0] - previewLocation[0];
        cachedTop = surfaceLocation[1] - previewLocation[1];
        cachedWidth = surfaceView.getWidth();
        cachedHeight = surfaceView.getHeight();
        cachedPosition = pos;
        cachedCropState = videoEffect;
        return cachedPreviewBitmap;
    }

    public static void logViewBounds(View view) {
        if (view == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        int left = view.getLeft();
        int top = view.getTop();
    }

    public static void logRectSize(RectF rect) {
        if (rect == null) {
            return;
        }
        float width = rect.width();
        float height = rect.height();
    }

    public static void logClipBounds(View view) {
        Rect bounds = view.getClipBounds();
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        float rotation = view.getRotation();
        if (bounds != null) {
            String box = bounds.left
                + ","
                + bounds.top
                + "-"
                + bounds.right
                + ","
                + bounds.bottom
                + " "
                + bounds.width()
                + "x"
                + bounds.height();
        }
    }

    public static void computeOutputAspectRatio(VideoEditPreviewView view) {
        view.getPreviewOutputAspectRatio();
    }

    public static RectF displayedRectOf(VideoEditPreviewView view) {
        return view.getDisplayedVideoRect();
    }

    /**
     * shutdownNow interrupts a running render. After this the executor rejects new tasks until the
     * view is attached again.
     */
    @Override
    public final void onDetachedFromWindow() {
        // Clearing first bumps adjustRequestId and drops the cache, so results that arrive after
        // detach are treated as stale.
        clearAdjustmentPreview(false);
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor rejects execute calls, so a view that is detached and attached
        // again needs a fresh executor before it can render.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public VideoEditPreviewView(Context context) {
        this(context, null);
    }

    public VideoEditPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view. Every final view field below is looked up from that layout, and
        // later methods call them without null checks.
        LayoutInflater.from(context).inflate(R.layout.video_edit_preview, this, true);
        playerView = findViewById(R.id.playerView);
        playIcon = findViewById(R.id.icon_video_play);
        adjustmentPreview = findViewById(R.id.adjustmentPreviewOverlay);
        cropFrame = findViewById(R.id.cropVideoFrame);
        previewFrame = findViewById(R.id.cropVideoPreview);
        cropOverlay = findViewById(R.id.cropOverlay);
        dimOverlay = findViewById(R.id.rotateDimOverlay);

        // 不使用 PlayerView 自带控制栏
        playerView.setUseController(false);
        // Keeps the last video frame on screen while updatePlayerEffects stops and re-prepares the
        // player, so effect changes do not flash black.
        playerView.setKeepContentOnPlayerReset(true);
        // The three listeners differ only in their mode byte, which identifies the view that was
        // tapped.
        playerView.setOnClickListener(new PreviewClickListener(this, (byte) 2));
        playIcon.setOnClickListener(new PreviewClickListener(this, (byte) 3));
        adjustmentPreview.setOnClickListener(new PreviewClickListener(this, (byte) 4));
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public ExoPlayer getPlayer() {
        return getOrCreatePlayer();
    }

    /**
     * Loads with no edit spec, so the aspect ratio comes from file metadata or the decoded size.
     */
    public void setSourcePath(String sourcePath) {
        loadSource(null, sourcePath);
    }

    public FrameLayout getPreviewFrame() {
        return previewFrame;
    }

    public FrameLayout getPreviewSurface() {
        return this;
    }

    public ImageView getPlayIcon() {
        return playIcon;
    }

    public EditCropOverlayView getCropOverlay() {
        return cropOverlay;
    }

    public EditCropOverlayView getDimOverlay() {
        return dimOverlay;
    }

    /**
     * Both outcomes run the same describe and aspect calls. The key is saved before returning, so
     * the next call compares against this frame info.
     */
    public final void setFrameInfo(PreviewFrameInfo frameInfo) {
        int rotationKey = Defaults.keyOf(frameInfo);
        boolean sameFrameInfo = rotationKey == lastRotationKey;
        this.frameInfo = frameInfo;
        lastRotationKey = rotationKey;
        if (sameFrameInfo && hasLoadedMedia()) {
            Defaults.describe(frameInfo);
            getPreviewOutputAspectRatio();
            return;
        }
        Defaults.describe(frameInfo);
        getPreviewOutputAspectRatio();
    }

    public final void setVideoEffect(TextureHandle videoEffect) {
        // In crop preview mode, nothing counts as an effect, because updatePlayerEffects sends an
        // empty list there.
        boolean hasEffects = !cropPreviewMode && (videoEffect != null || !EditorUtils.isEffectOff(cropState));
        // The same handle reference with media loaded is a no-op, unless effects are needed but
        // the player has not yet received them.
        if (this.videoEffect == videoEffect && hasLoadedMedia() && (!hasEffects || effectsApplied)) {
            return;
        }
        // The cache key includes the handle, so the overlay and the cache are both dropped before
        // the new effect is applied.
        clearAdjustmentPreview(false);
        this.videoEffect = videoEffect;
        applyEffectsToPlayer(getOrCreatePlayer());
    }

    /**
     * Entering the mode with effects active freezes the current look into the overlay, so the
     * player can switch to the raw video underneath without a visible jump. Leaving the mode
     * clears the overlay.
     */
    public void setCropEffectPreviewMode(boolean enabled) {
        if (this.cropPreviewMode == enabled) {
            return;
        }
        this.cropPreviewMode = enabled;
        boolean hasEffects = videoEffect != null || !EditorUtils.isEffectOff(cropState);
        if (enabled && hasEffects) {
            boolean hasAdjustmentPreview = adjustmentPreview.getVisibility() == VISIBLE && adjustmentPreview.getDrawable() != null;
            if (hasAdjustmentPreview) {
                View surfaceView = playerView.getVideoSurfaceView();
                if (surfaceView != null) {
                    layoutAdjustmentOverlay(surfaceView, getPreviewVideoAspectRatio());
                }
            } else {
                Bitmap currentFrame = null;
                View surfaceView = playerView.getVideoSurfaceView();
                // Only a TextureView can return its pixels; with another surface type no snapshot
                // is taken and the overlay stays empty.
                if (surfaceView instanceof TextureView) {
                    TextureView textureView = (TextureView) surfaceView;
                    if (textureView.isAvailable() && textureView.getWidth() > 0 && textureView.getHeight() > 0) {
                        layoutAdjustmentOverlay(textureView, getPreviewVideoAspectRatio());
                        if (adjustmentPreview.getVisibility() == VISIBLE && adjustmentPreview.getAlpha() > 0.99f && adjustmentPreview.getWidth() > 0 && adjustmentPreview.getHeight() > 0) {
                            // The snapshot is at most 320 pixels wide and keeps the view's ratio:
                            // a 1080x1920 texture gives 320 by round(320/1080*1920) = 569.
                            int width = Math.min(adjustmentPreview.getWidth(), 320);
                            int height = Math.max(1, Math.round((float) width / adjustmentPreview.getWidth() * adjustmentPreview.getHeight()));
                            currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(currentFrame);
                            canvas.scale((float) width / adjustmentPreview.getWidth(), (float) height / adjustmentPreview.getHeight());
                            adjustmentPreview.draw(canvas);
                        } else {
                            int width = Math.min(textureView.getWidth(), 320);
                            int height = Math.max(1, Math.round((float) width / textureView.getWidth() * textureView.getHeight()));
                            currentFrame = textureView.getBitmap(width, height);
                        }
                    }
                }
                if (currentFrame != null && !currentFrame.isRecycled()) {
                    logBitmapSize(currentFrame);
                    int w = previewFrame.getWidth();
                    int h = previewFrame.getHeight();
                    logViewBounds(playerView.getVideoSurfaceView());
                    setAdjustmentPreviewBitmap(currentFrame);
                }
            }
        } else {
            clearAdjustmentPreview(false);
        }
        // In crop preview mode the list built is empty, so this removes the effects from the
        // player; on exit it restores them.
        if (exoPlayer != null && hasLoadedMedia()) {
            int w = previewFrame.getWidth();
            int h = previewFrame.getHeight();
            applyEffectsToPlayer(exoPlayer);
        }
    }

    public final void loadSource(MediaItem2 editSpec, String sourcePath) {
        // Compared through MediaSources.editKey, so two different spec objects with the same key
        // count as unchanged.
        boolean hasNewEditSpec = MediaSources.editKey(sourceEditSpec) != MediaSources.editKey(editSpec);
        if (TextUtils.equals(this.sourcePath, sourcePath) && hasLoadedMedia() && !hasNewEditSpec) {
            // Even on the fast path the new spec object is stored, because later re-prepares
            // rebuild the media source from it.
            this.sourceEditSpec = editSpec;
            return;
        }
        clearAdjustmentPreview(false);
        this.sourceEditSpec = editSpec;
        this.sourcePath = sourcePath;
        float aspectRatio = MediaSources.getAspectRatio(editSpec);
        // Written as a negated comparison so that NaN from the spec also falls through to reading
        // the metadata.
        if (!(aspectRatio > 0f)) {
            aspectRatio = 0f;
            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(sourcePath);
                    int width = 0;
                    String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (!TextUtils.isEmpty(widthStr)) {
                        try {
                            width = Integer.parseInt(widthStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    int height = 0;
                    String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (!TextUtils.isEmpty(heightStr)) {
                        try {
                            height = Integer.parseInt(heightStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    int rotation = 0;
                    String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (!TextUtils.isEmpty(rotationStr)) {
                        try {
                            rotation = Integer.parseInt(rotationStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (width > 0 && height > 0) {
                        // Quarter-turn metadata swaps the sides: 1920x1080 stored with rotation 90
                        // gives 1080/1920 = 0.5625.
                        if (rotation == 90 || rotation == 270) {
                            aspectRatio = (float) height / width;
                        } else {
                            aspectRatio = (float) width / height;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Any metadata failure leaves 0 here; getPreviewVideoAspectRatio replaces it once the
        // player reports a video size.
        lastAspectRatio = aspectRatio;
        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
            ExoPlayer player = getOrCreatePlayer();
            // Ensure audio track is enabled
            TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            player.setTrackSelectionParameters(
                parameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                    .build()
            );
            // Effects are set before setMediaSource. With allowDelay false, this only stops and
            // re-prepares the current media when the player already has items and has never
            // received effects; otherwise the list takes effect with the prepare below.
            if (videoEffect != null || !EditorUtils.isEffectOff(cropState)) {
                updatePlayerEffects(player, false);
            }
            player.setMediaSource(MediaSources.createMediaSource(getContext(), this.sourceEditSpec, sourcePath));
            // Loaded paused; playback starts only through togglePlayback or setPlaying.
            player.setPlayWhenReady(false);
            player.prepare();
        } else {
            // A missing or empty path tears down the player and all effect state.
            releasePlayer();
        }
    }

    private ExoPlayer getOrCreatePlayer() {
        if (exoPlayer == null) {
            // Buffer thresholds in order: keep at least 3 s buffered, at most 10 s, start playback
            // after 0.5 s, and resume after 1 s when rebuffering.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                // 调整视频缓冲阈值
                .setBufferDurationsMs(3000, 10000, 500, 1000)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
            exoPlayer = new ExoPlayer.Builder(getContext())
                .setLoadControl(loadControl)
                .setSeekBackIncrementMs(10000L)
                .setSeekForwardIncrementMs(10000L)
                .build();
            exoPlayer.addListener(new PlayerListener(this));
            playerView.setPlayer(exoPlayer);
        }
        // Runs on every call, so any code that merely fetches the player also refreshes
        // lastAspectRatio.
        updateAspectFromVideoSize(exoPlayer.getVideoSize());
        return exoPlayer;
    }

    public final void applyEffectsToPlayer(ExoPlayer player) {
        // True means the player was re-prepared or the change was deferred, so the displayed frame
        // will change and a redraw is owed.
        boolean scheduled = updatePlayerEffects(player, true);
        if (scheduled) {
            needsRedraw = true;
            revision++;
        }
    }

    public final void applyCropState(CropState cropState, boolean immediate) {
        ExoPlayer player = getOrCreatePlayer();
        // A change is detected only through cropStateHash, so immediate forces an update even when
        // the hash is equal. Without loaded media the state is always stored, so the next load
        // picks it up.
        if (immediate || cropStateHash(this.cropState) != cropStateHash(cropState) || !hasLoadedMedia()) {
            this.cropState = cropState != null ? new CropState(cropState) : null;
            updatePlayerEffects(player, true);
        }
    }

    public final void applyPreviewTransform() {
        float scale = baseScale * zoom;
        // Example: zoom 2, panRatioX 0.1 and width 1000 add 2*0.1*1000/2 = 100 px to panX. The Y
        // term is subtracted, so a positive panRatioY moves the video up.
        float translationX = panX + (zoom * panRatioX * playerView.getWidth()) / 2f;
        float translationY = panY - (zoom * panRatioY * playerView.getHeight()) / 2f;
        playerView.setPivotX(playerView.getWidth() / 2f);
        playerView.setPivotY(playerView.getHeight() / 2f);
        playerView.setRotation(rotationDegrees);
        playerView.setScaleX(scale);
        playerView.setScaleY(scale);
        playerView.setTranslationX(translationX);
        playerView.setTranslationY(translationY);

        // The overlay gets the identical transform, pivoted on its own centre, so a frozen frame
        // stays registered over the moving video.
        adjustmentPreview.setPivotX(adjustmentPreview.getWidth() / 2f);
        adjustmentPreview.setPivotY(adjustmentPreview.getHeight() / 2f);
        adjustmentPreview.setRotation(rotationDegrees);
        adjustmentPreview.setScaleX(scale);
        adjustmentPreview.setScaleY(scale);
        adjustmentPreview.setTranslationX(translationX);
        adjustmentPreview.setTranslationY(translationY);
        // The overlay's size follows the fitted video rect, which can change with player size or
        // aspect, so it is laid out again while visible.
        if (adjustmentPreview.getVisibility() == VISIBLE) {
            View surfaceView = playerView.getVideoSurfaceView();
            if (surfaceView != null) {
                layoutAdjustmentOverlay(surfaceView, getPreviewVideoAspectRatio());
            }
        }
    }

    /**
     * Without a usable crop, returns the video aspect, inverted when the rotation is a quarter
     * turn (90 or -270 both give 90 after abs and mod 180). With a crop, returns video aspect
     * times crop width over crop height, e.g. 16/9 with a 0.5x1 crop gives 0.889. Returns 0 when
     * the aspect is unknown.
     */
    private float getPreviewOutputAspectRatio() {
        PreviewFrameInfo frameInfo = this.frameInfo;
        float videoAspect = getPreviewVideoAspectRatio();
        RectF cropRect = frameInfo != null ? frameInfo.getCropRect() : null;
        if (!(videoAspect > 0f) || cropRect == null || cropRect.isEmpty() || !(cropRect.width() > 0f) || !(cropRect.height() > 0f)) {
            if (videoAspect > 0f && frameInfo != null) {
                float rotationDegrees = Math.abs(frameInfo.rotation) % 180f;
                if (Math.abs(rotationDegrees - 90f) < 1e-3f) {
                    return 1f / videoAspect;
                }
            }
            return videoAspect;
        }
        return videoAspect * cropRect.width() / cropRect.height();
    }

    private float getPreviewVideoAspectRatio() {
        Player player = exoPlayer;
        if (player != null) {
            VideoSize videoSize = player.getVideoSize();
            if (videoSize != null && videoSize.width > 0 && videoSize.height > 0) {
                // Includes the pixel aspect ratio, so 1440x1080 with non-square pixels of 1.333
                // gives about 1.777 rather than 1.333.
                float aspect = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
                if (aspect > 0f) {
                    lastAspectRatio = aspect;
                    return aspect;
                }
            }
        }
        return lastAspectRatio;
    }

    /**
     * Lays out playerView and the overlay at the target size in FIT mode, then turns the
     * normalised crop rect into zoom and pan so the crop region fills the target.
     */
    public final void layoutPreviewForSize(int targetWidth, int targetHeight) {
        PreviewFrameInfo frameInfo = this.frameInfo;
        RectF cropRect = frameInfo != null ? frameInfo.getCropRect() : null;
        float target = getPreviewVideoAspectRatio();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setLayoutParams(params);
        int width = Math.max(1, targetWidth);
        int height = Math.max(1, targetHeight);
        playerView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        playerView.layout(0, 0, width, height);

        adjustmentPreview.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        adjustmentPreview.layout(0, 0, width, height);
        // A crop covering at least 99.9% on both axes counts as uncropped, as does any unknown
        // aspect or empty target; all of these reset zoom and pan to identity.
        if (cropRect == null || cropRect.isEmpty() || cropRect.width() <= 0f || cropRect.height() <= 0f || cropRect.width() >= 0.999f && cropRect.height() >= 0.999f || target <= 0f || targetWidth <= 0 || targetHeight <= 0) {
            zoom = 1f;
            panX = 0f;
            panY = 0f;
            applyPreviewTransform();
        } else {
            RectF outputRect = GeneralUtils.fitRectToAspect(new RectF(0f, 0f, targetWidth, targetHeight), target);
            // The crop rect is in fractions of the fitted video, so it is mapped into target
            // pixels through outputRect.
            RectF cropBounds = new RectF(
                outputRect.left + cropRect.left * outputRect.width(),
                outputRect.top + cropRect.top * outputRect.height(),
                outputRect.left + cropRect.right * outputRect.width(),
                outputRect.top + cropRect.bottom * outputRect.height()
            );
            CropTransform crop;
            if (cropBounds.width() <= 0f || cropBounds.height() <= 0f || targetWidth <= 0 || targetHeight <= 0) {
                crop = new CropTransform(1f, 0f, 0f);
            } else {
                float scaleX = (float) targetWidth / cropBounds.width();
                float scaleY = (float) targetHeight / cropBounds.height();
                // The larger scale makes the crop cover the target, with the overflow on one axis
                // left outside the bounds: a 250x500 crop in 1000x1000 gives scaleX 4, scaleY 2,
                // so 4.
                float scale = Math.max(scaleX, scaleY);
                float cropCenterX = (cropBounds.left + cropBounds.right) / 2f;
                float cropCenterY = (cropBounds.top + cropBounds.bottom) / 2f;
                crop = new CropTransform(
                    scale,
                    targetWidth / 2f - cropCenterX,
                    targetHeight / 2f - cropCenterY
                );
            }
            zoom = crop.scale;
            // Scaling happens about the view centre, so a point d from the centre ends up zoom*d
            // away; multiplying the centring offset by zoom keeps the crop centre on the target
            // centre.
            panX = zoom * crop.translateX;
            panY = zoom * crop.translateY;
            applyPreviewTransform();
        }
        logClipBounds(playerView);
        Defaults.describe(this.frameInfo);
    }

    /**
     * Returns the player to fill-and-fit with no zoom or pan, lays the surface out to previewFrame
     * immediately, and posts a refresh for the next animation frame.
     */
    public final void resetPlayerLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setLayoutParams(params);
        zoom = 1f;
        panX = 0f;
        panY = 0f;
        applyPreviewTransform();
        layoutSurfaceToFrame();
        previewFrame.postOnAnimation(new PreviewRefreshTask(this, (byte) 1));
        int w = playerView.getWidth();
        int h = playerView.getHeight();
        logViewBounds(playerView.getVideoSurfaceView());
        logRectSize(getDisplayedVideoRect());
        Defaults.describe(frameInfo);
    }

    public static void logBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
    }

    /**
     * Mixes only the seven listed adjustment values, with 0 for null. Callers treat an equal hash
     * as no change, so two states that hash equal are never re-applied without the immediate flag.
     */
    public static int cropStateHash(CropState cropState) {
        if (cropState == null) {
            return 0;
        }
        int hash = 17;
        hash = 31 * hash + Float.floatToIntBits(cropState.brightness);
        hash = 31 * hash + Float.floatToIntBits(cropState.exposure);
        hash = 31 * hash + Float.floatToIntBits(cropState.highlights);
        hash = 31 * hash + Float.floatToIntBits(cropState.shadows);
        hash = 31 * hash + Float.floatToIntBits(cropState.contrast);
        hash = 31 * hash + Float.floatToIntBits(cropState.saturation);
        hash = 31 * hash + Float.floatToIntBits(cropState.hue);
        return hash;
    }

    /**
     * Builds the list as the video effect first, then an AdjustmentEffect for an active crop
     * state. In crop preview mode the list is empty. Returns true when the player was re-prepared
     * or the change was deferred, and false otherwise.
     */
    public final boolean updatePlayerEffects(ExoPlayer player, boolean allowDelay) {
        List<Effect> effects = new ArrayList<>();
        if (!cropPreviewMode) {
            getContext();
            List<Effect> built = new ArrayList<>();
            List<Effect> videoEffects = new ArrayList<>();
            if (videoEffect != null) {
                videoEffects.add(videoEffect.toVideoEffect());
            }
            built.addAll(videoEffects);
            List<Effect> cropEffects;
            if (EditorUtils.isEffectOff(cropState)) {
                cropEffects = Collections.emptyList();
            } else {
                cropEffects = new ArrayList<>();
                cropEffects.add(new AdjustmentEffect(new CropState(cropState)));
            }
            built.addAll(cropEffects);
            effects.addAll(built);
        }
        // An empty list is still needed when effects were set earlier, because sending the empty
        // list is how effects are removed.
        boolean needs = !effects.isEmpty() || effectsApplied || effectsSet;
        boolean changed = needs && !effectsSet;
        // Without loaded media there is nothing to re-prepare. Otherwise a re-prepare happens when
        // allowDelay is true or this is the first effect list.
        boolean setup = player.getMediaItemCount() > 0 && (allowDelay || changed);
        // Nothing was ever set and nothing is needed, so the player is left untouched.
        if (setup && effects.isEmpty() && !effectsApplied && !effectsSet) {
            Defaults.describe(frameInfo);
            return false;
        }
        if (setup) {
            // While the player is busy, only pendingReapply is recorded; true is still returned so
            // callers mark a redraw.
            if (playerBusy) {
                pendingReapply = true;
                int effectCount = effects.size();
                Defaults.describe(frameInfo);
                return true;
            }
            long pos = player.getCurrentPosition();
            boolean wasPlaying = player.getPlayWhenReady();
            int effectCount = effects.size();
            Defaults.describe(frameInfo);
            // The current position and play state are saved first, then restored through
            // setMediaSource with that position and setPlayWhenReady, so an effect change does not
            // rewind or start playback.
            player.stop();
            player.setVideoEffects(effects);
            effectsSet = true;
            effectsApplied = !effects.isEmpty();
            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                player.setMediaSource(MediaSources.createMediaSource(getContext(), sourceEditSpec, sourcePath), pos);
                player.setPlayWhenReady(wasPlaying);
                player.prepare();
            }
            return true;
        } else {
            // Without loaded media, the list is stored directly and takes effect at the next
            // prepare, e.g. the one in loadSource.
            if (needs) {
                player.setVideoEffects(effects);
                effectsSet = true;
            }
            effectsApplied = !effects.isEmpty();
            return false;
        }
    }

    public final void refreshPreviewIfChanged() {
        if (!needsRedraw) {
            return;
        }
        // The revision is captured now and handed to PlayerRedrawTask, which receives the value
        // current when it was posted.
        int currentRevision = revision;
        int previewWidth = previewFrame.getWidth();
        int previewHeight = previewFrame.getHeight();
        int playerWidth = playerView.getWidth();
        int playerHeight = playerView.getHeight();
        logViewBounds(playerView.getVideoSurfaceView());
        logRectSize(getDisplayedVideoRect());
        Player player = exoPlayer;
        if (player != null) {
            player.getVideoSize();
        }
        Defaults.describe(frameInfo);
        previewFrame.postOnAnimation(new PlayerRedrawTask(this, currentRevision, (byte) 0));
    }

    public float getCurrentPreviewOutputAspectRatio() {
        return getPreviewOutputAspectRatio();
    }

    public void setTransformExplorationEnabled(boolean enabled) {
        // Enabling turns clipping off on this view, cropFrame and previewFrame, so scaled or
        // rotated content can draw outside their bounds.
        setClipChildren(!enabled);
        setClipToPadding(!enabled);
        cropFrame.setClipChildren(!enabled);
        cropFrame.setClipToPadding(!enabled);
        previewFrame.setClipChildren(!enabled);
        previewFrame.setClipToPadding(!enabled);
    }

    /**
     * Sizes previewFrame to the output aspect centred in cropFrame, lays it out at once when
     * cropFrame is measured so that layoutPreviewForSize sees the new size, and runs the reset
     * task before the next draw.
     */
    public final void layoutPreviewFrame(int resetId, Runnable callback) {
        float ratio = getPreviewOutputAspectRatio();
        int parentWidth = cropFrame.getWidth();
        int parentHeight = cropFrame.getHeight();
        FrameLayout.LayoutParams frameParams = GeneralUtils.createCenteredLayoutParams(ratio, parentWidth, parentHeight);
        Defaults.describe(frameInfo);
        logClipBounds(previewFrame);
        logClipBounds(playerView);
        previewFrame.setLayoutParams(frameParams);
        if (parentWidth > 0 && parentHeight > 0) {
            // MATCH_PARENT is a negative marker, not a size, so it is resolved to the parent's
            // dimension first.
            int frameWidth = frameParams.width == ViewGroup.LayoutParams.MATCH_PARENT ? parentWidth : frameParams.width;
            int frameHeight = frameParams.height == ViewGroup.LayoutParams.MATCH_PARENT ? parentHeight : frameParams.height;
            if (frameWidth > 0 && frameHeight > 0) {
                // Example: in a 1080x1920 parent, a 1080x608 frame gets offsetY round(1312/2) =
                // 656, plus any top margin.
                int offsetX = Math.round((parentWidth - frameWidth) / 2f) + frameParams.leftMargin;
                int offsetY = Math.round((parentHeight - frameHeight) / 2f) + frameParams.topMargin;
                previewFrame.measure(
                    MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY)
                );
                previewFrame.layout(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
            }
        }
        layoutPreviewForSize(previewFrame.getWidth(), previewFrame.getHeight());
        previewFrame.requestLayout();
        Runnable action = new PendingResetTask(this, resetId, callback, (byte) 0);
        previewFrame.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, action, (byte) 1));
        previewFrame.postInvalidateOnAnimation();
    }

    public final void resetPreviewTransform() {
        // Any running animation is cancelled first, so it cannot overwrite the reset values on a
        // later frame.
        previewFrame.animate().cancel();
        previewFrame.setPivotX(previewFrame.getWidth() / 2f);
        previewFrame.setPivotY(previewFrame.getHeight() / 2f);
        previewFrame.setRotation(0f);
        previewFrame.setScaleX(1f);
        previewFrame.setScaleY(1f);
        previewFrame.setTranslationX(0f);
        previewFrame.setTranslationY(0f);
        previewFrame.setClipBounds(null);
    }

    public final void resetCropPreview(Runnable callback) {
        // The new id travels with the callback, so this reset is distinguishable from earlier ones
        // still pending.
        resetId++;
        int currentResetId = resetId;
        resetPreviewTransform();
        zoom = 1f;
        panX = 0f;
        panY = 0f;
        applyPreviewTransform();
        setTransformExplorationEnabled(false);
        cropOverlay.setVisibility(View.GONE);
        dimOverlay.setVisibility(View.GONE);
        Runnable pendingTask = new PendingResetTask(this, currentResetId, callback, (byte) 1);
        // When cropFrame is already measured, the task runs synchronously; otherwise it is posted
        // to run after the pending layout.
        if (cropFrame.getWidth() > 0 && cropFrame.getHeight() > 0) {
            pendingTask.run();
            return;
        }
        cropFrame.post(pendingTask);
    }

    public final void applyAdjustmentBitmap(int requestId, Bitmap bitmap) {
        // A decode result is dropped when a newer request exists or crop preview mode has ended;
        // its bitmap is recycled unless it is the one on screen.
        if (requestId != adjustRequestId || !cropPreviewMode) {
            if (bitmap != null && bitmap != shownPreviewBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        setAdjustmentPreviewBitmap(bitmap);
    }

    public final void onAdjustmentRendered(int requestId, Bitmap bitmap, Bitmap sourceBitmap) {
        // Cleared before the staleness check, so the next pending state can be scheduled even
        // after a stale result.
        adjustmentBusy = false;
        if (requestId != adjustRequestId) {
            // A stale result may be the source frame itself or the shown bitmap, both still in
            // use, so only a separate bitmap is recycled.
            if (bitmap != null && bitmap != sourceBitmap && bitmap != shownPreviewBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        setAdjustmentPreviewBitmap(bitmap);
        // Renders any state queued during this render from the same source frame, so only the
        // newest queued state is drawn next.
        scheduleAdjustmentRender(sourceBitmap);
    }

    public final void scheduleAdjustmentRender(Bitmap previewBitmap) {
        // Only one render is in flight at a time; a request made while busy waits in
        // pendingCropState until onAdjustmentRendered runs.
        if (adjustmentBusy || pendingCropState == null) {
            return;
        }
        CropState renderState = pendingCropState;
        pendingCropState = null;
        adjustmentBusy = true;
        adjustRequestId++;
        int currentRequestId = adjustRequestId;
        Runnable task = new AdjustmentTask(this, previewBitmap, renderState, currentRequestId);
        executor.execute(task);
    }

    private void setAdjustmentPreviewBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        adjustmentPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The overlay is fitted to the bitmap's own aspect, which matters before the player
        // reports a video size.
        float aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        View surfaceView = playerView.getVideoSurfaceView();
        if (surfaceView != null) {
            layoutAdjustmentOverlay(surfaceView, aspect);
        }
        Bitmap oldBitmap = shownPreviewBitmap;
        // The previous bitmap is recycled only when it is neither the cache, still needed for
        // later renders, nor the incoming bitmap.
        if (oldBitmap != null && oldBitmap != cachedPreviewBitmap && oldBitmap != bitmap && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
        shownPreviewBitmap = bitmap;
        adjustmentPreview.setAlpha(1f);
        adjustmentPreview.setImageBitmap(bitmap);
        adjustmentPreview.setVisibility(VISIBLE);
    }

    /**
     * Width follows the on-screen video rect, capped at 1080, and height keeps that rect's ratio:
     * a 1440x810 rect gives 1080 by round(1080/1440*810) = 608.
     */
    private TargetSize getAdjustmentPreviewTargetSize() {
        int maxWidth = 1080;
        RectF videoRect = computeVideoRect(getPreviewVideoAspectRatio());
        int width = Math.min(Math.max(1, Math.round(videoRect.width())), maxWidth);
        int height = Math.max(1, Math.round(width / Math.max(1f, videoRect.width()) * videoRect.height()));
        return new TargetSize(width, height);
    }

    private RectF getDisplayedVideoRect() {
        // A fallback of 0 means that, without a decoded video size, the whole player bounds are
        // returned.
        return computeVideoRect(0);
    }

    /**
     * Returns a frame at the given millisecond position, rotated per metadata and resampled to the
     * on-screen video rect width, capped at 1080. Returns null when the file is missing or
     * decoding throws.
     */
    public final Bitmap captureFrameAt(long position) {
        PlayerView playerView = this.playerView;
        View surfaceView = playerView.getVideoSurfaceView();
        if (surfaceView != null) {
            layoutAdjustmentOverlay(surfaceView, getPreviewVideoAspectRatio());
        }
        Bitmap bitmap;
        if (TextUtils.isEmpty(this.sourcePath) || !new File(this.sourcePath).exists()) {
            bitmap = null;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this.sourcePath);
                String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                Bitmap frame;
                // getScaledFrameAtTime exists from API 27, so older devices decode at full size
                // and rely on the resampling below.
                if (Build.VERSION.SDK_INT >= 27) {
                    TargetSize targetSize = getAdjustmentPreviewTargetSize();
                    boolean rotated = false;
                    if (rotationString != null) {
                        try {
                            rotated = Math.abs(Integer.parseInt(rotationString)) % 180 == 90;
                        } catch (NumberFormatException numberFormatException) {
                            rotated = false;
                        }
                    }
                    // Width and height of the requested box are swapped when the metadata rotation
                    // is a quarter turn. The player position is milliseconds and the retriever
                    // takes microseconds, hence the factor 1000.
                    frame = FrameExtractor.getScaledFrame(retriever, position * 1000, rotated ? targetSize.height : targetSize.width, !rotated ? targetSize.height : targetSize.width);
                } else {
                    frame = retriever.getFrameAtTime(position * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                logBitmapSize(frame);
                logViewBounds(playerView.getVideoSurfaceView());
                bitmap = applyRotationFromMetadata(frame, rotationString);
            } catch (RuntimeException ignored) {
                bitmap = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception release) {
                }
            }
        }
        View videoView = playerView.getVideoSurfaceView();
        // Resampling happens only when the surface is laid out, because the target size comes from
        // the surface's fitted video rect.
        if (bitmap != null
            && !bitmap.isRecycled()
            && videoView != null
            && videoView.getWidth() > 0
            && videoView.getHeight() > 0) {
            int maxWidth = 1080;
            float sourceAspect = (float) bitmap.getWidth() / bitmap.getHeight();
            RectF videoRect = computeVideoRect(sourceAspect);
            int newWidth = Math.min(Math.round(videoRect.width()), maxWidth);
            // Height keeps the video rect's ratio at the capped width; the new bitmap replaces the
            // decoded one, which is recycled.
            int newHeight = Math.max(1, Math.round((float) newWidth / videoRect.width() * videoRect.height()));
            if (bitmap.getWidth() != newWidth || bitmap.getHeight() != newHeight) {
                View surface = playerView.getVideoSurfaceView();
                if (surface != null) {
                    layoutAdjustmentOverlay(surface, sourceAspect);
                }
                Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(bitmap, null, new RectF(0, 0, newWidth, newHeight), paint);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                logBitmapSize(scaledBitmap);
                logViewBounds(videoView);
                bitmap = scaledBitmap;
            } else {
                View surface = playerView.getVideoSurfaceView();
                if (surface != null) {
                    layoutAdjustmentOverlay(surface, sourceAspect);
                }
                logBitmapSize(bitmap);
                logViewBounds(videoView);
            }
        }
        return bitmap;
    }

    /**
     * Returns the bitmap unchanged for null input, unparsable or zero rotation, or when a
     * quarter-turn frame already looks upright. Otherwise returns a rotated copy and recycles the
     * input.
     */
    public final Bitmap applyRotationFromMetadata(Bitmap bitmap, String rotationString) {
        if (bitmap == null || rotationString == null) {
            return bitmap;
        }
        int rotation;
        try {
            rotation = Integer.parseInt(rotationString);
        } catch (NumberFormatException numberFormatException) {
            return bitmap;
        }
        if (rotation == 0) {
            return bitmap;
        }
        boolean sideSwap = Math.abs(rotation) % 180 == 90;
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && sideSwap) {
            float videoAspect = getPreviewVideoAspectRatio();
            if (!(videoAspect <= 0f)) {
                float bitmapAspect = (float) bitmap.getWidth() / bitmap.getHeight();
                // The frame already matches the video orientation
                if (approximatelyEqual(bitmapAspect, videoAspect)
                    || !approximatelyEqual((float) bitmap.getHeight() / bitmap.getWidth(), videoAspect)
                    && (!(videoAspect < 1f) || !(bitmapAspect > 1f))
                    && (!(videoAspect > 1f) || !(bitmapAspect < 1f))) {
                    logBitmapSize(bitmap);
                    getPreviewVideoAspectRatio();
                    return bitmap;
                }
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // A new bitmap replaces the input, so the input is recycled; if the same bitmap came back
        // it is still returned and must stay alive.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Relative difference under 3% of the larger magnitude: 1.77 against 1.7778 differs by about
     * 0.4%, so true. Two zeros give false, and so does NaN, because both comparisons fail.
     */
    public static boolean approximatelyEqual(float first, float second) {
        float base = Math.max(Math.abs(first), Math.abs(second));
        return !(base <= 0f) && Math.abs(first - second) / base < 0.03f;
    }

    /**
     * Positions the overlay over the visible video, with margins taken from playerView's position
     * inside previewFrame. Does nothing until previewFrame and the surface have a size.
     */
    public final void layoutAdjustmentOverlay(View surfaceView, float fallbackAspect) {
        int w = previewFrame.getWidth();
        int h = previewFrame.getHeight();
        if (w <= 0 || h <= 0 || surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0) {
            return;
        }
        PreviewFrameInfo frameInfo = this.frameInfo;
        RectF cropRect = frameInfo != null ? frameInfo.getCropRect() : null;
        // With the crop handles hidden and a real crop, playerView is zoomed onto the crop, so the
        // overlay covers the whole player. Otherwise it covers only the fitted video rect.
        RectF videoRect = cropOverlay.getVisibility() == GONE
            && cropRect != null
            && !cropRect.isEmpty()
            && cropRect.width() > 0f
            && cropRect.height() > 0f
            && (cropRect.width() < 0.999f || cropRect.height() < 0.999f)
            ? new RectF(0f, 0f, playerView.getWidth(), playerView.getHeight())
            : computeVideoRect(fallbackAspect);
        int left = playerView.getLeft() + Math.round(videoRect.left);
        int top = playerView.getTop() + Math.round(videoRect.top);
        int width = Math.max(1, Math.round(videoRect.width()));
        int height = Math.max(1, Math.round(videoRect.height()));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adjustmentPreview.getLayoutParams();
        // Layout params are set only on a real change, since each setLayoutParams requests a new
        // layout pass.
        if (params.width != width || params.height != height || params.leftMargin != left || params.topMargin != top) {
            params.width = width;
            params.height = height;
            params.leftMargin = left;
            params.topMargin = top;
            adjustmentPreview.setLayoutParams(params);
        }
        adjustmentPreview.setPivotX(width / 2f);
        adjustmentPreview.setPivotY(height / 2f);
        int playerWidth = playerView.getWidth();
        int playerHeight = playerView.getHeight();
        int playerLeft = playerView.getLeft();
        int playerTop = playerView.getTop();
        Defaults.describe(this.frameInfo);
    }

    public final void refreshVideoAspect() {
        View surfaceView = playerView.getVideoSurfaceView();
        if (surfaceView == null) {
            return;
        }
        float aspect = getPreviewVideoAspectRatio();
        layoutAdjustmentOverlay(surfaceView, aspect);
    }

    public final void updateAspectFromVideoSize(VideoSize videoSize) {
        if (videoSize != null && videoSize.width > 0 && videoSize.height > 0) {
            float aspect = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
            if (aspect > 0f) {
                lastAspectRatio = aspect;
            }
        }
    }

    /**
     * Fits the video into the player bounds, using the decoded size first, then the fallback
     * aspect, and otherwise the full bounds. Before layout it returns at least a 1x1 rect, so
     * callers never divide by zero.
     */
    public final RectF computeVideoRect(float fallbackAspect) {
        int width = playerView.getWidth();
        int height = playerView.getHeight();
        if (width > 0 && height > 0) {
            Player player = exoPlayer;
            if (player != null) {
                VideoSize videoSize = player.getVideoSize();
                boolean hasVideoSize = videoSize.width > 0 && videoSize.height > 0;
                if (hasVideoSize || !(fallbackAspect <= 0f)) {
                    if (hasVideoSize) {
                        fallbackAspect = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
                    }
                    return GeneralUtils.fitRectToAspect(new RectF(0f, 0f, width, height), fallbackAspect);
                }
                return new RectF(0f, 0f, width, height);
            }
        }
        return new RectF(0f, 0f, Math.max(1, width), Math.max(1, height));
    }

    /**
     * Re-captures the current frame and decodes it in the background for the overlay, only in crop
     * preview mode. With no effects, the overlay is removed instead.
     */
    public final void refreshAdjustmentPreview() {
        if (!cropPreviewMode) {
            return;
        }
        if (videoEffect == null && EditorUtils.isEffectOff(cropState)) {
            clearAdjustmentPreview(false);
            return;
        }
        ExoPlayer player = getOrCreatePlayer();
        Bitmap frame = captureFrameAt(player.getCurrentPosition());
        player.getCurrentPosition();
        logBitmapSize(frame);
        int w = previewFrame.getWidth();
        int h = previewFrame.getHeight();
        logViewBounds(playerView.getVideoSurfaceView());
        if (frame != null) {
            // Taking a new id also makes any render or decode still in flight stale, so only this
            // decode's result is shown.
            final int requestId = ++adjustRequestId;
            adjustmentPreview.setVisibility(VISIBLE);
            Runnable decodeTask = new BitmapDecodeTask(this, frame, requestId);
            executor.execute(decodeTask);
        }
    }

    public final void updateCropPreview(CropState cropState) {
        // Cancels the debounced refresh from startAdjustmentPreview, so the new state is not
        // overtaken by an older scheduled refresh.
        mainHandler.removeCallbacks(refreshPreview);

        previewVisible = adjustmentPreview.getVisibility() == VISIBLE;

        // A visible overlay forces an immediate apply even for an equal hash, then is made fully
        // opaque again in case a fade was running.
        if (previewVisible || cropStateHash(this.cropState) != cropStateHash(cropState)) {
            applyCropState(cropState, previewVisible);

            if (previewVisible) {
                adjustmentPreview.animate().cancel();
                adjustmentPreview.setAlpha(1f);
            }
        }
    }

    /**
     * Pauses playback, then renders the adjustment on a captured still while scheduling
     * refreshPreview after 180 ms. Calls within 180 ms of each other keep pushing that refresh
     * back.
     */
    public final void startAdjustmentPreview(CropState cropState) {
        mainHandler.removeCallbacks(refreshPreview);
        this.cropState = new CropState(cropState);
        // 如果正在播放，先暂停
        if (exoPlayer != null && (exoPlayer.isPlaying() || exoPlayer.getPlayWhenReady())) {
            exoPlayer.pause();
            updatePlayIcon();
        }

        // 截取一帧用于调整预览
        Bitmap frame = getOrCaptureAdjustmentPreviewSource();
        // Without a frame, the state goes straight to the player's effect pipeline instead of the
        // overlay.
        if (frame == null) {
            applyCropState(cropState, true);
            return;
        }

        // A copy is stored, so the caller can keep changing its own object while the render is
        // queued.
        pendingCropState = new CropState(cropState);

        // 立即显示静态预览
        adjustmentPreview.setVisibility(VISIBLE);
        scheduleAdjustmentRender(frame);

        mainHandler.removeCallbacks(refreshPreview);
        mainHandler.postDelayed(refreshPreview, 180);
    }

    /**
     * Lays playerView and the overlay out to fill previewFrame and strips every transform from the
     * inner video surface. setTransform(null) resets a TextureView to the identity matrix.
     */
    public final void layoutSurfaceToFrame() {
        int width = previewFrame.getWidth();
        int height = previewFrame.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        playerView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        playerView.layout(0, 0, width, height);

        adjustmentPreview.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        adjustmentPreview.layout(0, 0, width, height);

        View surfaceView = playerView.getVideoSurfaceView();
        if (surfaceView != null) {
            surfaceView.animate().cancel();
            surfaceView.setPivotX(surfaceView.getWidth() / 2f);
            surfaceView.setPivotY(surfaceView.getHeight() / 2f);
            surfaceView.setScaleX(1f);
            surfaceView.setScaleY(1f);
            surfaceView.setTranslationX(0f);
            surfaceView.setTranslationY(0f);
            surfaceView.setRotation(0f);
            surfaceView.setClipBounds(null);
            if (surfaceView instanceof TextureView) {
                ((TextureView) surfaceView).setTransform(null);
            }
            surfaceView.requestLayout();
            surfaceView.invalidate();
        }
        int w = previewFrame.getWidth();
        int h = previewFrame.getHeight();
        int playerWidth = playerView.getWidth();
        int playerHeight = playerView.getHeight();
        logViewBounds(surfaceView);
        logRectSize(getDisplayedVideoRect());
        Defaults.describe(frameInfo);
    }

    public final void clearAdjustmentPreview(boolean keepCache) {
        mainHandler.removeCallbacks(refreshPreview);
        // Incrementing the id makes every in-flight render or decode stale, so nothing reappears
        // after the clear.
        adjustRequestId++;
        pendingCropState = null;
        adjustmentBusy = false;
        adjustmentPreview.animate().cancel();
        adjustmentPreview.setImageDrawable(null);
        adjustmentPreview.setAlpha(1f);
        adjustmentPreview.setVisibility(GONE);
        previewVisible = false;
        // The shown bitmap is recycled unless it is the cache. When keepCache is false, the cache
        // reference is dropped without recycling.
        if (shownPreviewBitmap != null && shownPreviewBitmap != cachedPreviewBitmap && !shownPreviewBitmap.isRecycled()) {
            shownPreviewBitmap.recycle();
        }
        shownPreviewBitmap = null;
        if (!keepCache) {
            cachedPreviewBitmap = null;
            cachedCropState = null;
            cachedPosition = -9223372036854775807L;
        }
    }

    public final void togglePlayback() {
        ExoPlayer player = getOrCreatePlayer();
        if (player.getMediaItemCount() <= 0) {
            return;
        }
        // Plays only when neither playing nor set to play, so a buffering player counts as playing
        // and is paused.
        boolean shouldPlay = !player.isPlaying() && !player.getPlayWhenReady();
        if (shouldPlay) {
            // The overlay is removed so the live video is visible while playing; an ended clip
            // restarts from 0.
            clearAdjustmentPreview(false);
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        } else {
            player.pause();
        }
        updatePlayIcon();
    }

    /** Starts or pauses the preview player, if one exists, and updates the play icon. */
    public final void setPlaying(boolean playing) {
        if (exoPlayer == null) {
            return;
        }
        if (playing) {
            exoPlayer.play();
        } else {
            exoPlayer.pause();
        }
        updatePlayIcon();
    }

    public final void updatePlayIcon() {
        if (playIcon == null || exoPlayer == null) {
            return;
        }
        // playWhenReady counts as playing, so the pause icon shows while buffering.
        boolean playing = exoPlayer.isPlaying() || exoPlayer.getPlayWhenReady();
        playIcon.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        playIcon.setVisibility(VISIBLE);
    }

    public final boolean hasLoadedMedia() {
        return exoPlayer != null && exoPlayer.getMediaItemCount() > 0;
    }

    public final void releasePlayer() {
        clearAdjustmentPreview(false);
        pendingCallback = null;
        needsRedraw = false;
        // The revision bump means redraw tasks posted earlier carry an old revision.
        revision++;
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        // A later player starts without effects, so both flags reset and the next
        // updatePlayerEffects treats effects as never set.
        effectsApplied = false;
        effectsSet = false;
        playerView.setPlayer(null);
    }

}
