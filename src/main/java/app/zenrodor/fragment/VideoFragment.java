/*
 * Shows one video page of the image pager: Glide loads a preview image first, and the ExoPlayer
 * built in initViews plays the file or drive uri after startPlayback. initData builds the media
 * source, but it is prepared only while the fragment is added and resumed, so initData, onResume
 * or startPlayback may do the first prepare. captureVideoFrame copies the TextureView frame on a
 * pool thread, and the generation counter lets deliverPreviewBitmap drop captures that a later
 * capture or reset has overtaken. getContentView pauses playback and puts a stored frame in the
 * preview image view in the video's place; onDestroyView releases the player.
 */
package app.zenrodor.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ScrubbingModeParameters;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.view.ZoomableExoPlayerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.collect.ImmutableList;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.function.Consumer;

import unnamed.BaseMediaFragment;
import unnamed.BitmapLoader;
import unnamed.ButterKnifeClickListener;
import unnamed.BitmapResultConsumer;
import unnamed.CommonUtils;
import unnamed.ControllerVisibilityHandler;
import unnamed.DelayedRunnable;
import unnamed.DialogHelper;
import unnamed.DriveMediaUri;
import unnamed.FileUtils;
import unnamed.FragmentImageCallback;
import unnamed.FrameCaptureTask;
import unnamed.MediaUtils;
import unnamed.PullCallback;
import unnamed.ReturnCallback;
import unnamed.SettingsUtil;
import unnamed.PagerAwareFragment;
import unnamed.UriDataSourceFactory;
import unnamed.WorkerRunnable;

/**
 * @note 视频浏览页
 */
public class VideoFragment extends BaseMediaFragment implements Player.Listener, PullCallback, PagerAwareFragment {
    @BindView(R.id.playView)
    ZoomableExoPlayerView mPlayerView;
    @BindView(R.id.ivPreviewPhoto)
    ImageView mIvPreviewPhoto;
    @BindView(R.id.viewPreview)
    View mViewPreview;
    @BindView(R.id.viewProgress)
    View mViewProgress;
    @BindView(R.id.rootViewFragment)
    View mRootView;
    @BindView(R.id.avLoading)
    AVLoadingIndicatorView mAvLoading;
    @BindView(R.id.ivPlay)
    ImageButton mIvPlay;

    /**
     * Playback state shared by the player callbacks, the pull gestures and the exit transition.
     * onDestroyView() nulls player, so methods reached after teardown test it before use.
     */
    public ExoPlayer player;
    /**
     * Built by initData and handed to the player by prepareMediaSource; nulled on teardown.
     */
    public ProgressiveMediaSource mediaSource;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True once setMediaSource and prepare have run on the current player.
     */
    public boolean mediaPrepared;
    /**
     * Set when a pull starts; it allows one capture per pull and makes handleEvent refuse until
     * resetPreview clears it.
     */
    public boolean captureStarted;
    /**
     * Whether playback was running when the pull paused it, so onPullCancel can resume it.
     */
    public boolean resumeOnShow;
    public boolean paused;
    /**
     * Set once getContentView has swapped the player for the preview; after that no capture is
     * delivered and a cancelled pull does not restart playback.
     */
    public boolean previewTransferred;
    /**
     * captureVideoFrame and hasNoContent both require it, since the TextureView has no picture
     * before the first frame.
     */
    public boolean firstFrameRendered;
    public boolean controllerShowRequested;
    /**
     * True when the path parses as a DriveMediaUri.
     */
    public boolean fromCache;
    /**
     * Set by startPlayback; until then no frame is captured, and buffering shows no spinner for
     * drive items.
     */
    public boolean playRequested;
    /**
     * Incremented by every capture, store and reset; a finished capture is delivered only if it
     * still matches.
     */
    public int generation;
    /**
     * Held here until getContentView moves it into the preview image view; resetPreview recycles
     * it if it was never moved.
     */
    public Bitmap previewBitmap;
    /**
     * Stored by onPlayerError and consumed by the next onPlaybackStateChanged.
     */
    public PlaybackException playbackError;
    /**
     * An action from handleEvent waiting on a frame capture; while it is set, pulling stays
     * disabled.
     */
    public ReturnCallback pendingAction;
    /**
     * Posted 100 ms after handleEvent starts a capture, and removed again by storePreviewBitmap
     * and resetPreview.
     */
    public final DelayedRunnable deferredRunnable = new DelayedRunnable(this, (byte) 25);

    @Override
    public final int getLayoutId() {
        return R.layout.pager_video_fragment;
    }

    @Override
    public final void initViews(View view) {
        super.initViews(view);

        // These flags outlive the view, so they are reset here so that state from an earlier view
        // does not leak into this one.
        paused = false;
        previewTransferred = false;
        firstFrameRendered = false;

        onApplyInsets(((BaseImagePagerActivity) hostActivity).lastInsets);

        // Buffers at least 3 s and at most 10 s, starts after 0.5 s of data and after 1 s
        // following a rebuffer; prioritizing time means these durations apply even when the byte
        // budget is reached.
        player = new ExoPlayer.Builder(hostActivity)
                .setLoadControl(new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(3000, 10000, 500, 1000)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build())
                .setSeekBackIncrementMs(10_000L)
                .setSeekForwardIncrementMs(10_000L)
                .build();

        player.addListener(this);
        // Nothing plays until startPlayback sets playWhenReady.
        player.setPlayWhenReady(false);
        boolean loop = SettingsUtil.isLoopEnabled();
        applyPlaybackSettings(SettingsUtil.getPlaybackSpeed(), loop);

        mPlayerView.setExoPlayer(player);
        mPlayerView.setUseController(true);
        mPlayerView.setTimeBarScrubbingEnabled(true);
        // The controller stays hidden until setControllerVisible or startPlayback shows it.
        mPlayerView.setControllerAutoShow(false);
        mPlayerView.setControllerAnimationEnabled(false);
        mPlayerView.setControllerShowTimeoutMs(5_000);
        mPlayerView.setControllerVisibilityListener(new ControllerVisibilityHandler(this));
        mPlayerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
        // Kept invisible until startPlayback or hidePreviewAnimated reveals it, so the preview
        // image is what shows first.
        mPlayerView.setVisibility(View.INVISIBLE);

        setLoading(false);

        // When reopening, the preview image takes the media title as its transition name so a
        // shared-element transition can match it.
        if (shouldReopen) {
            mIvPreviewPhoto.setTransitionName(mediaTitle);
        }

        mViewPreview.setOnClickListener(new ButterKnifeClickListener(this, (byte) 4));
    }

    @Override
    public final void initData() {
        // A drive path yields a DriveMediaUri; any other path is treated as a local file.
        DriveMediaUri driveUri = DriveMediaUri.parse(mediaItem.path);
        fromCache = driveUri != null;

        // The preview model is the drive thumbnail, for mediaIndex 2 the thumbnail file if it
        // exists and is non-empty (else BitmapLoader's model), or otherwise the video path itself.
        Object loadModel;
        if (driveUri != null) {
            loadModel = driveUri.getThumbnail();
        } else if (mediaIndex == 2) {
            File thumbFile = FileUtils.getThumbFile(mediaItem.path);
            loadModel = thumbFile;
            if (!thumbFile.exists() || thumbFile.length() <= 0L) {
                loadModel = BitmapLoader.getLoadModel(mediaItem.path);
            }
        } else {
            loadModel = mediaItem.path;
        }
        // Drive models and mediaIndex 2 load at full target size; other previews decode at 0.4 of
        // it, e.g. a 1080 px target loads at 432 px.
        boolean isDriveModel = loadModel instanceof DriveMediaUri;

        if (loadModel != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .asDrawable()
                    .load(loadModel)
                    .dontTransform()
                    .signature(mediaItem.getSignature())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .priority(shouldReopen ? Priority.IMMEDIATE : Priority.NORMAL)
                    .dontAnimate()
                    .sizeMultiplier(mediaIndex != 2 && !isDriveModel ? 0.4f : 1f);

            requestBuilder = requestBuilder.listener(new FragmentImageCallback(this, mIvPreviewPhoto, null));
            if (!fromCache) {
                requestBuilder.placeholder(R.drawable.media_place_holder);
            }

            // Only a reopening mediaIndex 1 local item tries the grid's cached thumbnail first; a
            // size of 0 or less goes straight to the main request.
            int previewSize = shouldReopen && mediaIndex == 1 && !fromCache
                    ? ((BaseImagePagerActivity) hostActivity).gridPreviewSize() : 0;
            if (previewSize > 0) {
                // onlyRetrieveFromCache makes this load fail instead of decoding from the source
                // when the thumbnail is not cached; its callback gets requestBuilder, while the
                // main request's callback gets null.
                RequestBuilder<Drawable> previewBuilder = ((RequestBuilder<Drawable>) CommonUtils.applyRequestOptions(
                        Glide.with(this).asDrawable(),
                        mediaItem,
                        previewSize
                )).onlyRetrieveFromCache(true).priority(Priority.IMMEDIATE);
                previewBuilder = previewBuilder.listener(new FragmentImageCallback(this, mIvPreviewPhoto, requestBuilder));
                previewBuilder.into(mIvPreviewPhoto);
            } else {
                requestBuilder.into(mIvPreviewPhoto);
            }
        } else {
            // With no model there is no preview to wait for, so playIfReady is tried at once.
            mIvPreviewPhoto.setImageDrawable(null);
            playIfReady();
        }

        // Drive items play their path as a uri; every other path is a file on disk.
        Uri videoUri = driveUri != null
                ? Uri.parse(mediaItem.path)
                : Uri.fromFile(new File(mediaItem.path));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory()
                .setFragmentedMp4ExtractorFlags(16)
                .setTsExtractorFlags(9)
                .setMp4ExtractorFlags(1);
        // Subtitles are looked up only for local videos; a found file is attached as a SubRip
        // track.
        File subtitleFile = driveUri == null ? FileUtils.findExistingFile(videoUri.getPath()) : null;
        MediaItem playbackItem;
        if (subtitleFile != null) {
            playbackItem = new MediaItem.Builder()
                    .setUri(videoUri)
                    .setSubtitleConfigurations(ImmutableList.of(new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(subtitleFile))
                            .setMimeType("application/x-subrip")
                            .setSelectionFlags(1)
                            .build()))
                    .build();
        } else {
            playbackItem = new MediaItem.Builder().setUri(videoUri).build();
        }

        // Drive items read through UriDataSourceFactory, mediaIndex 2 reads plain files, and the
        // rest use DefaultDataSource, which handles file, content and other uri schemes.
        DataSource.Factory dataSourceFactory = driveUri != null
                ? new UriDataSourceFactory(hostActivity)
                : mediaIndex == 2
                ? new FileDataSource.Factory()
                : new DefaultDataSource.Factory(hostActivity);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(playbackItem);

        // For these sources seeks snap to the nearest sync frame, trading accuracy for speed.
        if (mediaIndex == 2 || driveUri != null) {
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        }
        player.setScrubbingModeParameters(ScrubbingModeParameters.DEFAULT);
        boolean loop = SettingsUtil.isLoopEnabled();
        applyPlaybackSettings(SettingsUtil.getPlaybackSpeed(), loop);
        // This may do nothing yet. onResume() and startPlayback call it again.
        prepareMediaSource();
    }

    /**
     * Loop repeats the single item; a null player, before initViews or after onDestroyView, is
     * ignored.
     */
    public final void applyPlaybackSettings(float speed, boolean loop) {
        if (player == null) {
            return;
        }
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    public final void prepareMediaSource() {
        // Prepares at most once. mediaPrepared is cleared only by the decoding-error handling and
        // by onDestroyView().
        if (player == null || mediaSource == null || mediaPrepared || !isAdded() || !isResumed()) {
            return;
        }
        // prepare starts loading, but playback still waits for playWhenReady.
        player.setMediaSource(mediaSource);
        player.prepare();
        mediaPrepared = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        prepareMediaSource();
        // The controller follows the activity's bars on every resume.
        setControllerVisible(((BaseImagePagerActivity) hostActivity).barsVisible);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback stops on every pause.
        pausePlayer();
        // A pull that started but did not complete restores the chrome and drops its capture; a
        // capture pending for handleEvent is dropped too.
        if (captureStarted && !paused) {
            setChromeVisible(true);
            resetPreview();
        } else if (pendingAction != null) {
            resetPreview();
        }
    }

    @Override
    public final void markDismissed() {
        dismissed = true;
    }

    @Override
    public final void onPullComplete() {
        // Marks the exit so onPause() won't restore the chrome afterwards.
        paused = true;
        ((BaseImagePagerActivity) hostActivity).pullDismiss = true;
        super.onPullComplete();
    }

    @Override
    public final void onPullCancel() {
        setChromeVisible(true);
        paused = false;
        // Read before resetPreview, which clears resumeOnShow.
        boolean resumePlayback = resumeOnShow;
        resetPreview();
        // Playback resumes only if play had been pressed, the player was not swapped for the
        // preview and the fragment is resumed.
        if (!playRequested || previewTransferred || !isResumed()) {
            return;
        }
        setControllerVisible(((BaseImagePagerActivity) hostActivity).barsVisible);
        if (resumePlayback && player != null) {
            player.play();
        }
    }

    @Override
    public final void onPullStart() {
        setChromeVisible(false);
        if (captureStarted) {
            return;
        }
        captureStarted = true;
        mPlayerView.hideController();
        // If no frame can be captured the player keeps running and resumeOnShow stays false;
        // otherwise its play state is saved and it is paused while the frame is copied.
        if (!captureVideoFrame(new BitmapResultConsumer(this, (byte) 1))) {
            return;
        }
        resumeOnShow = player != null && player.getPlayWhenReady();
        pausePlayer();
    }

    @Override
    public final View getMainView() {
        return getContentView();
    }

    @Override
    public final View getContentView() {
        // Null until the views are bound.
        if (mIvPreviewPhoto == null || mPlayerView == null || mViewPreview == null) {
            return null;
        }
        // The swap runs once per view; later calls only return the image view.
        if (!previewTransferred) {
            previewTransferred = true;
            pausePlayer();
            mViewPreview.animate().setListener(null).cancel();
            // The bitmap moves into the image view, so the field is cleared first and resetPreview
            // cannot recycle it.
            Bitmap bitmap = previewBitmap;
            previewBitmap = null;
            View surfaceView = mPlayerView.getVideoSurfaceView();
            // Without a captured frame the image view keeps its Glide preview.
            if (bitmap != null && surfaceView instanceof TextureView) {
                TextureView textureView = (TextureView) surfaceView;
                int[] sourceLocation = new int[2];
                int[] rootLocation = new int[2];
                textureView.getLocationInWindow(sourceLocation);
                mPlayerView.getLocationInWindow(rootLocation);
                Matrix matrix = new Matrix();
                // Maps bitmap pixels onto the TextureView: scale the capture up to the view size,
                // apply the view's own transform and scale, then shift by its offset inside the
                // player view. E.g. a 720x405 capture of a 1280x720 view scales by about 1.78 each
                // way.
                matrix.setScale(
                        textureView.getWidth() / (float) bitmap.getWidth(),
                        textureView.getHeight() / (float) bitmap.getHeight());
                matrix.postConcat(textureView.getTransform(new Matrix()));
                matrix.postScale(textureView.getScaleX(), textureView.getScaleY());
                matrix.postTranslate(sourceLocation[0] - rootLocation[0], sourceLocation[1] - rootLocation[1]);
                mIvPreviewPhoto.setImageBitmap(bitmap);
                mIvPreviewPhoto.setScaleType(ImageView.ScaleType.MATRIX);
                mIvPreviewPhoto.setImageMatrix(matrix);
            }
            // Full opacity is set again because cancelling the fade may have left the preview
            // partly transparent.
            mViewPreview.setAlpha(1f);
            mViewPreview.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.INVISIBLE);
            mPlayerView.setVisibility(View.INVISIBLE);
        }
        // Null while there is no drawable, so callers get no view to animate.
        return mIvPreviewPhoto.getDrawable() != null ? mIvPreviewPhoto : null;
    }

    @Override
    public final boolean hasNoContent() {
        // Returns true when something visible can be shown: a laid-out preview image with a
        // drawable, or a rendered first frame in a shown player view.
        if (mIvPreviewPhoto != null && mIvPreviewPhoto.getDrawable() != null
                && mIvPreviewPhoto.isAttachedToWindow()
                && mIvPreviewPhoto.getWidth() > 0
                && mIvPreviewPhoto.getHeight() > 0) {
            return true;
        }
        return firstFrameRendered && mPlayerView != null && mPlayerView.isShown();
    }

    @Override
    public final void onApplyInsets(WindowInsets insets) {
        // Also runs from initViews with the activity's last insets; skipped until the progress
        // view is bound.
        if (insets != null && mViewProgress != null && hostActivity != null) {
            Resources resources = hostActivity.getResources();
            int progressBottomMargin = resources.getDimensionPixelSize(R.dimen.default_padding_small);
            int progressHeight = resources.getDimensionPixelSize(R.dimen.toolbarHeight);
            // Full width (-1) and one toolbar height tall.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, progressHeight);
            // The bottom margin stacks a toolbar height, the system bottom inset, a small padding
            // and the thumbnail strip, e.g. 56 + 48 + 8 + 0 = 112 px.
            params.bottomMargin = progressHeight +
                    insets.getSystemWindowInsetBottom() +
                    progressBottomMargin +
                    ((BaseImagePagerActivity) hostActivity).thumbnailStripHeight();
            params.leftMargin = insets.getSystemWindowInsetLeft();
            params.rightMargin = insets.getSystemWindowInsetRight();
            params.gravity = Gravity.BOTTOM;
            mViewProgress.setLayoutParams(params);
        }
    }

    @Override
    public final boolean handleEvent(ReturnCallback action) {
        // While an action is already waiting for its capture, the new one is swallowed and
        // reported as handled.
        if (pendingAction != null) {
            return true;
        }
        // During a pull, after the swap, or when no frame can be captured, the caller is told the
        // event was not handled.
        if (captureStarted || previewTransferred || !captureVideoFrame(new BitmapResultConsumer(this, (byte) 0))) {
            return false;
        }
        pausePlayer();
        // pendingAction keeps pulling disabled until storePreviewBitmap or resetPreview clears it.
        pendingAction = action;
        mPullBackLayout.setPullEnable(false);
        mainHandler.postDelayed(deferredRunnable, 100L);
        return true;
    }

    @Override
    public final void onPagerVisibilityChanged(boolean visible) {
        if (mPlayerView == null) {
            return;
        }
        setControllerVisible(visible);
    }

    public final boolean captureVideoFrame(Consumer result) {
        // Only a TextureView surface can be copied, and only after play was pressed and a frame
        // has rendered on a shown player.
        if (!playRequested || !firstFrameRendered || mPlayerView == null || !mPlayerView.isShown()
                || !(mPlayerView.getVideoSurfaceView() instanceof TextureView)) {
            return false;
        }

        TextureView textureView = (TextureView) mPlayerView.getVideoSurfaceView();
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        int sourceWidth = textureView.getWidth();
        int sourceHeight = textureView.getHeight();
        if (surfaceTexture == null || sourceWidth <= 0 || sourceHeight <= 0) {
            return false;
        }

        // Each capture takes a new generation, so a later capture or a reset makes this one stale.
        int captureGeneration = ++generation;
        // Limit the longer side of the captured frame to 720 px
        float previewScale = Math.min(1f, 720f / Math.max(sourceWidth, sourceHeight));
        // E.g. a 1920x1080 view scales by 0.375 to 720x405, while a 640x360 view keeps scale 1;
        // max(1, ...) keeps very thin views at least 1 px.
        int previewWidth = Math.max(1, Math.round(sourceWidth * previewScale));
        int previewHeight = Math.max(1, Math.round(sourceHeight * previewScale));
        // The copy runs on the AsyncTask pool, off the main thread; FrameCaptureTask gets the
        // generation so its result can be checked later.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new FrameCaptureTask(this, surfaceTexture, captureGeneration,
                result, previewWidth, previewHeight));
        // True means a capture is under way, not that it will produce a bitmap.
        return true;
    }

    @Override
    public final void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
        firstFrameRendered = true;
        setLoading(false);
        // Drive items drop the preview as soon as video shows, unless it was already handed over
        // for the exit.
        if (!previewTransferred && fromCache && mViewPreview != null && mViewPreview.getVisibility() == View.VISIBLE) {
            hidePreviewAnimated();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        // The stored error is handled by the next onPlaybackStateChanged.
        playbackError = error;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);

        PlaybackException error = playbackError;
        // A pending error takes over this state change; the spinner and keep-screen-on updates are
        // skipped.
        if (error != null) {
            playbackError = null;
            // Unsupported format: stop, show a toast and, for local files outside mediaIndex 2,
            // pass the file to MediaUtils.playVideo.
            if (error.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED) {
                pausePlayer();
                if (player != null && mediaPrepared) {
                    // Any RuntimeException from stop is ignored so that mediaPrepared is still
                    // cleared.
                    try {
                        player.stop();
                    } catch (RuntimeException ignored) {
                    }
                    mediaPrepared = false;
                }
                DialogHelper.showToast(hostActivity, getString(R.string.mgs_player_error), 1, 23);
                // A drive item has no file, and its zenrodor-drive uri is read only by this app.
                if (mediaIndex != 2 && !fromCache) {
                    MediaUtils.playVideo(hostActivity, Uri.fromFile(new File(mediaItem.path)));
                }
            } else if (error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
                pausePlayer();
                if (player != null && mediaPrepared) {
                    try {
                        player.stop();
                    } catch (RuntimeException ignored) {
                    }
                    mediaPrepared = false;
                }
                prepareMediaSource();
            }
            return;
        }

        // The spinner shows only while buffering; drive items show it only after play was pressed.
        setLoading(playbackState == Player.STATE_BUFFERING && (!fromCache || playRequested));
        // The screen stays on only while the player is ready.
        mPlayerView.setKeepScreenOn(playbackState == Player.STATE_READY);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    public final void setControllerVisible(boolean show) {
        if (mPlayerView == null) {
            return;
        }
        // Recorded before the show or hide, and WorkerRunnable is posted to run after the view
        // processes it.
        controllerShowRequested = true;
        if (show) {
            mPlayerView.showController();
        } else {
            mPlayerView.hideController();
        }
        mPlayerView.post(new WorkerRunnable(this, (byte) 29));
    }

    public final void setLoading(boolean loading) {
        // Cancels any running fade so it cannot overwrite the alpha set here.
        mAvLoading.animate().cancel();
        if (loading) {
            mAvLoading.setAlpha(1f);
            // Show the indicator after a short delay
            mAvLoading.show();
        } else {
            mAvLoading.hide();
        }
    }

    public final void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public final void startPlayback(boolean showController) {
        playRequested = true;
        // Drive items show the player but keep the preview until the first frame renders; other
        // items fade the preview out now.
        if (fromCache) {
            mIvPlay.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.VISIBLE);
        } else {
            hidePreviewAnimated();
        }
        // This may be the first prepare, if onResume() ran while preparing was still blocked.
        prepareMediaSource();
        if (player == null) {
            return;
        }
        // playRequested is already true here, so any item shows the spinner while buffering.
        setLoading(player.getPlaybackState() == Player.STATE_BUFFERING && (!fromCache || playRequested));
        player.setPlayWhenReady(true);
        if (showController) {
            mPlayerView.showController();
        } else {
            mPlayerView.hideController();
        }
    }

    public final void hidePreviewAnimated() {
        mPlayerView.setVisibility(View.VISIBLE);
        // Drive previews vanish at once; others fade over 600 ms, with VideoAnimationListener told
        // of the animation's end.
        if (fromCache) {
            mViewPreview.animate().cancel();
            mViewPreview.setAlpha(0f);
            mViewPreview.setVisibility(View.GONE);
        } else {
            mViewPreview.animate()
                    .alpha(0f)
                    .setDuration(600L)
                    .setListener(new VideoAnimationListener(this));
        }
    }

    /**
     * Takes a finished capture: ends the handleEvent wait, re-enables pulling, bumps generation so
     * any other capture still running is dropped, keeps the bitmap, then runs the waiting action
     * only if the fragment is resumed.
     */
    public final void storePreviewBitmap(Bitmap preview) {
        ReturnCallback action = pendingAction;
        pendingAction = null;
        mainHandler.removeCallbacks(deferredRunnable);
        mPullBackLayout.setPullEnable(true);
        generation++;
        previewBitmap = preview;
        if (action != null && isResumed()) {
            action.run();
        }
    }

    public final void deliverPreviewBitmap(int captureGeneration, Bitmap preview, Consumer result) {
        // A stale capture, e.g. generation 3 while the field is already 4, or one that finishes
        // after the swap, is recycled instead of delivered.
        if (captureGeneration != generation || previewTransferred) {
            if (preview != null) {
                preview.recycle();
            }
            return;
        }
        result.accept(preview);
    }

    public final void resetPreview() {
        // Bumping the generation drops any capture still running.
        generation++;
        mainHandler.removeCallbacks(deferredRunnable);
        if (pendingAction != null) {
            pendingAction = null;
            mPullBackLayout.setPullEnable(true);
        }
        // An unused frame is recycled; one already moved to the image view was cleared from
        // previewBitmap beforehand.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        captureStarted = false;
        resumeOnShow = false;
    }

    @OnClick(R.id.ivPlay)
    public void play() {
        startPlayback(true);
    }

    public final boolean isPreviewImage(ImageView previewView) {
        // True only for this page's image view, and only until getContentView has swapped it in.
        return mIvPreviewPhoto == previewView && !previewTransferred;
    }

    @Override
    public final void onDestroyView() {
        // Tear-down runs in the same order as the listeners were attached, in reverse. Failures
        // are swallowed so super.onDestroyView() always runs.
        resetPreview();

        if (mIvPreviewPhoto != null) {
            try {
                mIvPreviewPhoto.animate().cancel();
                // Glide.clear cancels any load still aimed at the image view before its drawable
                // is removed.
                Glide.with(this).clear(mIvPreviewPhoto);
            } catch (RuntimeException ignored) {
            }
            mIvPreviewPhoto.setImageDrawable(null);
        }
        if (mViewPreview != null) {
            mViewPreview.animate().cancel();
            mViewPreview.setOnClickListener(null);
        }
        if (mIvPlay != null) {
            mIvPlay.setOnClickListener(null);
            mIvPlay.setImageDrawable(null);
        }
        if (mAvLoading != null) {
            mAvLoading.animate().cancel();
            mAvLoading.hide();
        }
        if (player != null) {
            // The field is nulled before release, so methods that check player skip it from here
            // on.
            ExoPlayer currentPlayer = player;
            player = null;
            mediaPrepared = false;
            mediaSource = null;
            try {
                mPlayerView.setKeepScreenOn(false);
                // The view lets go of the player before the player is stopped and released.
                mPlayerView.setExoPlayer(null);
                mPlayerView.setControllerVisibilityListener((PlayerControlView.VisibilityListener) null);
                currentPlayer.removeListener(this);
                currentPlayer.setPlayWhenReady(false);
                currentPlayer.stop();
                currentPlayer.clearMediaItems();
                currentPlayer.release();
            } catch (RuntimeException ignored) {
            }
        }
        playbackError = null;
        playRequested = false;
        controllerShowRequested = false;
        super.onDestroyView();
    }
}
