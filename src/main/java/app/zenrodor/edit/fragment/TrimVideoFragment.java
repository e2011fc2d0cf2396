/*
 * Runs the trim step of the video editor. initData needs sourcePath from readArguments and the
 * bound views; it picks the output file and sets up the trimmer's player, its timeline and any
 * saved range. initViews moves the trimmer onto the host activity's shared preview player. On
 * save, buildClippedMediaItem turns the range into a clipped MediaItem and startExport runs it
 * through a Transformer with a progress probe. onExportFinished then hands off to encryption,
 * defers to the pending target, or publishes the file and finishes the activity.
 */
package app.zenrodor.edit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.common.Effect;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.Transformer;
import androidx.media3.ui.PlayerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.video.trimmer.view.TimeLineView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;
import app.zenrodor.edit.video.view.VideoEditPreviewView;
import app.zenrodor.edit.view.EditCropOverlayView;

import butterknife.BindView;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.AlbumItem2;
import unnamed.BaseFragment;
import unnamed.DeferredTask;
import unnamed.DialogHelper;
import unnamed.VaultEncryptJob;
import unnamed.ExportProbe;
import unnamed.FileUtils;
import unnamed.MediaItem2;
import unnamed.MediaSources;
import unnamed.MediaStoreQuery;
import unnamed.PlayIconClickListener;
import unnamed.SettingsHelper;
import unnamed.TrimResultCallback;
import unnamed.TrimExportListener;
import unnamed.TrimmerPlayerListener;
import unnamed.VideoEditState;

/**
 * Fragment that trims a video and exports the selected range.
 */

public class TrimVideoFragment extends BaseFragment {
    /**
     * Bundle keys for the media item and the source path; readArguments reads both.
     */
    static final String ARG_MEDIA = "arg_media";
    static final String ARG_PATH = "arg_path";
    /**
     * Progress probe for the export; startExport starts it, and onExportFinished and onDestroy
     * stop it.
     */
    public final ExportProbe exportProbe = new ExportProbe("PrivacyVideoEditProbe", "trim export");
    /**
     * Last value applied by setKeepScreenOn, so the window flag changes only on a real transition.
     */
    public boolean screenKeptOn;
    @BindView(R.id.viewFrame)
    View mViewFrame;
    @BindView(R.id.rootViewFragment)
    View mViewRoot;
    @BindView(R.id.videoTrimmer)
    VideoTrimmer mVideoTrimmer;
    /**
     * Holds the intended path when outputFile is not writable and the export goes to a temp file;
     * a non-null value sends onExportFinished to a DeferredTask.
     */
    public String pendingTargetPath = null;
    public String sourcePath;
    /**
     * Media from the arguments; getMediaSource prefers the activity's edit state over it.
     */
    public MediaItem2 media;
    /**
     * Non-null while an export may run; onDestroy cancels and clears it.
     */
    public Transformer transformer;
    /**
     * File the transformer writes to; for encrypted sources it comes from a temp file.
     */
    public File outputFile;
    /**
     * Set only for encrypted sources; it names the final encrypted file, while outputFile holds
     * the plain export that VaultEncryptJob reads.
     */
    public File encryptedTarget;
    /**
     * When true at finish, the output is deleted, the activity closes and a storage-full toast
     * shows.
     */
    public boolean exportAborted;
    /**
     * Encryption job for encrypted sources; onDestroy cancels it.
     */
    public VaultEncryptJob encryptTask;
    public boolean exportRequested;
    /** Pauses the trimmer's playback before the panel is hidden. */
    public final void pauseVideo() {
        if (mVideoTrimmer != null) {
            mVideoTrimmer.pausePlayback();
        }
    }

    @Override
    public final void onDestroyView() {
        // Drops the screen flag before the view is torn down; the progress dialog is dismissed
        // after the super call.
        setKeepScreenOn(false);
        super.onDestroyView();
        DialogHelper.getInstance().dismiss2();
    }
    @Override
    public final void onDestroy() {
        setKeepScreenOn(false);
        // The transformer and the encryption job are cancelled before the probe stops, so no
        // export work continues past this fragment.
        if (this.transformer != null) {
            this.transformer.cancel();
            this.transformer = null;
        }
        if (this.encryptTask != null) {
            this.encryptTask.cancel();
            this.encryptTask = null;
        }
        exportProbe.stop();
        VideoTrimmer videoTrimmer = this.mVideoTrimmer;
        if (videoTrimmer != null) {
            // Only a player the trimmer built itself is released; the shared preview player comes
            // from the activity and is just dropped here.
            if (videoTrimmer.player != null && !videoTrimmer.usingSharedPlayer)
                videoTrimmer.player.release();
            videoTrimmer.player = null;
            // The timeline's cached frames go with the fragment.
            if (videoTrimmer.timelineView instanceof TimeLineView) ((TimeLineView) videoTrimmer.timelineView).frames = null;
        }
        super.onDestroy();
    }
    @Override
    public final int getLayoutId() {
        return R.layout.edit_video_fragment;
    }

    @Override
    public final void readArguments(Bundle bundle) {
        this.media = bundle.getParcelable(ARG_MEDIA);
        this.sourcePath = bundle.getString(ARG_PATH);
    }

    @Override
    public final void initData() {
        // sourcePath must already be set by readArguments.
        File file = new File(sourcePath);
        // Encrypted sources export to a unique .mp4 derived from a temp file for the source; plain
        // sources use a unique .mp4 derived from the source file itself.
        outputFile = MediaSources.isEncrypted(
                getMediaSource()) ?
                FileUtils.uniqueFile(FileUtils.createTempFile(file), ".mp4") :
                FileUtils.uniqueFile(file, ".mp4");
        // For encrypted sources, encryptedTarget is a unique name using the cache suffix of the
        // source name; plain sources leave it null, and startExport and onExportFinished test
        // that.
        encryptedTarget = MediaSources.isEncrypted(getMediaSource()) ? FileUtils.uniqueFile(file, FileUtils.getCacheSuffix(file.getName())) : null;
        // An unwritable output is swapped for a temp file, and the real path is kept for the step
        // after export.
        if (!FileUtils.isWritable(outputFile)) {
            pendingTargetPath = outputFile.getAbsolutePath();
            outputFile = FileUtils.createTempFile(outputFile);
        }
        VideoTrimmer videoTrimmer = this.mVideoTrimmer;
        // The trimmer gets the same item that getMediaSource returns, which is the edit state's
        // media under EditVideoActivity.
        MediaItem2 trimmerMedia = videoTrimmer.media = getMediaSource();
        View timeLine = videoTrimmer.timelineView;
        boolean hasTimeLine = timeLine instanceof TimeLineView;
        if (hasTimeLine) {
            ((TimeLineView) timeLine).setEncryptedSource(MediaSources.isEncrypted(trimmerMedia));
        }
        Uri uri = Uri.fromFile(file);
        videoTrimmer.videoUri = uri;
        // A URI with no path gives an empty path, so the file does not exist and all player and
        // timeline setup is skipped.
        File videoFile = new File(uri.getPath() == null ? "" : uri.getPath());
        if (videoFile.exists()) {
            // A player is built only when none is attached. It buffers at least 3 s and at most 10
            // s, starts after 0.5 s, resumes 1 s after a rebuffer, and time thresholds take
            // priority over size.
            if (videoTrimmer.player == null) {
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(3000, 10000, 500, 1000)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build();
                ExoPlayer newPlayer = videoTrimmer.player = new ExoPlayer.Builder(videoTrimmer.getContext())
                        .setLoadControl(loadControl)
                        .setSeekBackIncrementMs(10000L)
                        .setSeekForwardIncrementMs(10000L)
                        .build();
                videoTrimmer.playerView.setPlayer(newPlayer);
                videoTrimmer.player.setMediaSource(MediaSources.createMediaSource(videoTrimmer.getContext(),
                        videoTrimmer.media, videoFile.getAbsolutePath()));
                videoTrimmer.player.prepare();
            }
            // CLOSEST_SYNC makes seeks land on key frames; a shared player keeps its own seek
            // settings.
            if (!videoTrimmer.usingSharedPlayer) {
                videoTrimmer.player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
            }
            // The flag stops the listener from being added twice; initViews clears it when the
            // trimmer moves to another player.
            if (!videoTrimmer.playerListenerAdded) {
                videoTrimmer.playerListenerAdded = true;
                videoTrimmer.player.addListener(new TrimmerPlayerListener(videoTrimmer));
            }
            VideoSize videoSize = videoTrimmer.player.getVideoSize();
            if (videoSize.width > 0 && videoSize.height > 0) {
                // Display ratio includes pixel aspect: for 1440x1080 with a pixel ratio of 1.333,
                // 1440 * 1.333 / 1080 gives about 1.78.
                videoTrimmer.videoAspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
                videoTrimmer.updatePreviewLayout();
            }
            Player readyPlayer = videoTrimmer.player;
            // A duration of 0 means none is known yet. It is read only once the player is ready,
            // and then the range and labels are reset from it.
            if (readyPlayer != null && readyPlayer.getPlaybackState() == Player.STATE_READY && videoTrimmer.duration == 0.0F) {
                videoTrimmer.duration = videoTrimmer.player.getDuration();
                videoTrimmer.resetTrimRange();
                videoTrimmer.updateTimeLabels();
            }
            if (hasTimeLine) {
                TimeLineView timeLineView = (TimeLineView) timeLine;
                timeLineView.setEncryptedSource(MediaSources.isEncrypted(videoTrimmer.media));
                timeLineView.setVideo(uri);
                Player currentPlayer = videoTrimmer.player;
                // Frames load only while the player is ready and neither playing nor seeking
                timeLineView.setFrameLoadingPaused(!(currentPlayer != null
                        && currentPlayer.getPlaybackState() == Player.STATE_READY
                        && !videoTrimmer.isPlaybackActive() && !videoTrimmer.seekInFlight));
            }
        }
        // Sets a minimum trim length of 1000 ms, the same one second that buildClippedMediaItem
        // stretches short clips to.
        videoTrimmer.timeLineFrame.setVisibility(View.VISIBLE);
        videoTrimmer.minDurationMs = 1000;
        if (mVideoTrimmer != null) {
            BaseActivity activity = this.hostActivity;
            if (activity instanceof EditVideoActivity) {
                VideoEditState editState = ((EditVideoActivity) activity).editState;
                long savedTrimStartMs = editState.trimStartMs;
                long savedTrimEndMs = editState.trimEndMs;
                // A saved range is used only when start >= 0 and end > start, so start 2000 with
                // end 1500 is ignored. It is applied now only if the duration is already known;
                // otherwise it stays in the pending fields.
                if (savedTrimStartMs >= 0L && savedTrimEndMs > savedTrimStartMs) {
                    mVideoTrimmer.pendingTrimStartMs = savedTrimStartMs;
                    mVideoTrimmer.pendingTrimEndMs = savedTrimEndMs;
                    if (mVideoTrimmer.duration > 0.0F) {
                        mVideoTrimmer.resetTrimRange();
                        mVideoTrimmer.updateTimeLabels();
                    }
                }
            }
        }
    }

    @Override
    public final void initViews(View view) {
        // Registers the insets listener before the preview is wired.
        initEvents();
        BaseActivity activity = this.hostActivity;
        if (activity instanceof EditVideoActivity) {
            VideoEditPreviewView previewView = ((EditVideoActivity) activity).getPreviewView();
            // Loads the source into the activity's preview, whose player the trimmer takes over
            // below.
            previewView.loadSource(getMediaSource(), sourcePath);
            VideoTrimmer videoTrimmer = this.mVideoTrimmer;
            PlayerView playerView = previewView.getPlayerView();
            FrameLayout previewFrame = previewView.getPreviewFrame();
            FrameLayout previewSurface = previewView.getPreviewSurface();
            EditCropOverlayView cropOverlay = previewView.getCropOverlay();
            ImageView playIcon = previewView.getPlayIcon();
            ExoPlayer sharedPlayer = previewView.getPlayer();
            // Switch the trimmer over to the activity's shared preview player
            if (videoTrimmer.playerView != playerView) {
                ExoPlayer ownPlayer = videoTrimmer.player;
                // The trimmer's own player is released, but a player that was already shared is
                // left alone.
                if (ownPlayer != null && !videoTrimmer.usingSharedPlayer) {
                    ownPlayer.release();
                }
                videoTrimmer.player = sharedPlayer;
                // The listener was added to the old player, so the flag is cleared for the new
                // one.
                videoTrimmer.playerListenerAdded = false;
                videoTrimmer.usingSharedPlayer = true;
                playerView.setPlayer(sharedPlayer);
                // The trimmer's own surface is hidden and its old view loses its touch handler
                // before the fields are repointed at the preview's views.
                videoTrimmer.surfaceContainer.setVisibility(View.GONE);
                videoTrimmer.playerView.setOnTouchListener(null);
                videoTrimmer.playerView = playerView;
                videoTrimmer.previewContainer = previewFrame;
                videoTrimmer.surfaceContainer = previewSurface;
                videoTrimmer.cropOverlay = cropOverlay;
                videoTrimmer.playIcon = playIcon;
                playerView.setUseController(false);
                videoTrimmer.setupGestureDetector();
                videoTrimmer.updatePlayIcon();
                View icon = videoTrimmer.playIcon;
                if (icon != null) {
                    icon.setOnTouchListener(null);
                    // Here the click listener gets argument 0; showTrimControls installs one with
                    // argument 1.
                    videoTrimmer.playIcon.setOnClickListener(new PlayIconClickListener(videoTrimmer, (byte) 0));
                }
                videoTrimmer.updatePreviewLayout();
            }
        }
    }
    @Override
    public final void initEvents() {
        View root = mViewRoot;
        root.setOnApplyWindowInsetsListener(new TrimInsetsListener(this));
    }
    public final void showTrimControls() {
        if (this.mVideoTrimmer != null) {
            BaseActivity activity = this.hostActivity;
            if (activity instanceof EditVideoActivity) {
                // Copies the shared preview's current output aspect ratio into the trimmer before
                // the relayout.
                this.mVideoTrimmer.setSharedPreviewAspectRatio(((EditVideoActivity) activity).getPreviewView().getCurrentPreviewOutputAspectRatio());
            }
            VideoTrimmer videoTrimmer = this.mVideoTrimmer;
            videoTrimmer.trimUiEnabled = true;
            videoTrimmer.updatePreviewLayout();
            videoTrimmer.updatePlayIcon();
            View icon = videoTrimmer.playIcon;
            if (icon != null) {
                icon.setOnTouchListener(null);
                videoTrimmer.playIcon.setOnClickListener(new PlayIconClickListener(videoTrimmer, (byte) 1));
            }
        }
    }
    /**
     * Returns null when there is no trimmer, or when anything in the try block throws.
     */
    public final MediaItem buildClippedMediaItem() {
        long durationMs = 0;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        if (mVideoTrimmer == null) {
            return null;
        }
        if (mVideoTrimmer.player != null) {
            // Playback is paused and positions synced, so the range read below is the trimmer's
            // final one.
            mVideoTrimmer.player.pause();
        }
        mVideoTrimmer.syncTrimPositions();
        MediaItem2 mediaItem2 = mVideoTrimmer.media;
        // Duration comes from the media item first, then the player, then the file metadata; a
        // negative media duration is clamped to 0, so it falls through.
        if (mediaItem2 != null) {
            durationMs = Math.max(0L, mediaItem2.duration);
        }
        if (durationMs <= 0 && mVideoTrimmer.player != null) {
            // An unknown player duration is not positive, so the check skips it.
            long exoPlayerDuration = mVideoTrimmer.player.getDuration();
            if (exoPlayerDuration > 0) {
                durationMs = exoPlayerDuration;
            }
        }
        try {
            if (durationMs <= 0) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // Metadata is read only when both earlier sources gave nothing; a non-numeric
                // value throws, and the method returns null.
                mediaMetadataRetriever.setDataSource(mVideoTrimmer.getContext(), mVideoTrimmer.videoUri);
                String metaDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (metaDuration != null) {
                    durationMs = Long.parseLong(metaDuration);
                }
            }
            File file = new File(mVideoTrimmer.videoUri.getPath() != null ? mVideoTrimmer.videoUri.getPath() : "");
            // Stretch a clip shorter than one second, at the end if there is room, else at the start
            if (mVideoTrimmer.trimLength < 1000.0F) {
                // Example: trimStart 5000, trimEnd 5400 and trimLength 400 in a 6000 ms video give
                // a deficit of 600. The trailing 600 is not greater, so the leading 5000 moves
                // trimStart to 4400. If neither side has more room than the deficit, the clip
                // stays short.
                float deficit = 1000.0F - mVideoTrimmer.trimLength;
                float trailingSpace = durationMs - mVideoTrimmer.trimEnd;
                if (trailingSpace > deficit) {
                    mVideoTrimmer.trimEnd += deficit;
                } else {
                    float leadingSpace = mVideoTrimmer.trimStart;
                    if (leadingSpace > deficit) {
                        mVideoTrimmer.trimStart -= deficit;
                    }
                }
            }
            if (mVideoTrimmer.player != null) {
                mVideoTrimmer.player.getDuration();
            }
            // Positions are cut to whole milliseconds, and the URI names the trimmer's source
            // file.
            return new MediaItem.Builder()
                    .setUri(Uri.fromFile(file))
                    .setClippingConfiguration(
                            new MediaItem.ClippingConfiguration.Builder()
                                    .setStartPositionMs((long) mVideoTrimmer.trimStart)
                                    .setEndPositionMs((long) mVideoTrimmer.trimEnd)
                                    .build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The retriever is released on every path, and a failing release is swallowed.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
    public final void onExportFinished(Uri uri) {
        // The probe stops first, whatever the outcome.
        exportProbe.stop();
        // A null URI only drops the screen flag and the dialog; the activity stays open.
        if (uri == null) {
            setKeepScreenOn(false);
            DialogHelper.getInstance().dismiss2();
            return;
        }
        if (exportAborted) {
            setKeepScreenOn(false);
            outputFile.delete();
            DialogHelper.getInstance().dismiss2();
            hostActivity.finish();
            DialogHelper.getInstance().showStorageFullToast(hostActivity);
            return;
        }
        // The exported plain file goes to VaultEncryptJob and its result comes through
        // TrimResultCallback, so this branch leaves the dialog and the screen flag as they are.
        if (MediaSources.isEncrypted(getMediaSource())) {
            File tempFile = new File(uri.getPath());
            AlbumItem2 albumToEncrypt = getMediaSource();
            // With no media item, the export ends with the storage-full toast.
            if (albumToEncrypt == null) {
                setKeepScreenOn(false);
                DialogHelper.getInstance().dismiss2();
                DialogHelper.getInstance().showStorageFullToast(hostActivity);
                return;
            }
            BaseActivity fragmentActivity = hostActivity;
            // When initData set no encryptedTarget, the target is derived from the album path with
            // the same cache-suffix rule.
            File plainTargetFile = encryptedTarget != null ?
                    encryptedTarget :
                    FileUtils.uniqueFile(new File(albumToEncrypt.path), FileUtils.getCacheSuffix(new File(albumToEncrypt.path).getName()));
            File encryptedTargetFile = plainTargetFile;
            TrimResultCallback callback = new TrimResultCallback(this, (byte) 21);
            encryptTask = new VaultEncryptJob(fragmentActivity, tempFile, encryptedTargetFile, callback);
            encryptTask.start();
            return;
        }
        DialogHelper.getInstance().dismiss2();
        // For an unwritable original, a DeferredTask on SettingsHelper takes the exported URI and
        // this fragment; the method returns without finishing.
        if (pendingTargetPath != null) {
            SettingsHelper.getInstance().execute(new DeferredTask((byte) 2, uri, this));
            return;
        }
        File file = new File(uri.getPath());
        // The export gets its timestamp from the source, and is registered and scanned only when
        // the media argument exists. The activity then finishes with RESULT_OK (-1) and the URI.
        updateLastModified(file);
        if (media != null) {
            MediaStoreQuery.instance.registerVideo(uri, media);
            FileUtils.scanUri(hostActivity, uri);
        }
        Intent data = new Intent().setData(uri);
        hostActivity.setResult(-1, data);
        setKeepScreenOn(false);
        hostActivity.finish();
    }

    public final String getSavingMessage(File file) {
        // The file name is quoted into the saving string; a null file gives an empty argument.
        String fileName = file != null ? "\"" + file.getName() + "\"" : "";
        return hostActivity.getString(R.string.saving, fileName);
    }
    public final MediaItem2 getMediaSource() {
        // Under EditVideoActivity the edit state's media is returned even if it is null; otherwise
        // the argument media is used.
        BaseActivity fragmentActivity = hostActivity;
        if (fragmentActivity instanceof EditVideoActivity) {
            return ((EditVideoActivity) fragmentActivity).editState.media;
        }
        return media;
    }
    public final void refreshTrimmer() {
        VideoTrimmer videoTrimmer = this.mVideoTrimmer;
        if (videoTrimmer != null) {
            videoTrimmer.postFrameUpdate();
        }
    }
    public final void setKeepScreenOn(boolean enabled) {
        Activity activity = this.hostActivity;
        // Does nothing without an activity or when the value is unchanged, so repeated calls with
        // the same value are no-ops.
        if (activity != null && screenKeptOn != enabled) {
            screenKeptOn = enabled;
            if (enabled) {
                activity.getWindow().addFlags(128);
            } else {
                activity.getWindow().clearFlags(128);
            }
        }
    }
    public final void startExport(MediaItem mediaItem, List<Effect> list) {
        EditedMediaItem.Builder builder = new EditedMediaItem.Builder(mediaItem);
        // Effects are set only for a non-empty list, as video effects with no audio processors.
        if (!list.isEmpty()) {
            builder.setEffects(new Effects(Collections.emptyList(), list));
        }
        EditedMediaItem editedMediaItem = builder.build();
        long startedTimeMs = SystemClock.uptimeMillis();
        AlbumItem2 albumForTelemetry = getMediaSource();
        long videoSizeBytes = new File(sourcePath).length();
        String fileName = outputFile.getAbsolutePath();
        long durationMs = mediaItem.clippingConfiguration.startPositionMs;
        int effectsCount = list.size();

        // A new Transformer is built for each export, with TrimExportListener attached.
        transformer = MediaSources.createTransformerBuilder(this.hostActivity, getMediaSource())
                .addListener(new TrimExportListener(this))
                .build();

        BaseActivity activity = this.hostActivity;
        File tempOutputFile = outputFile;
        File encryptOutputFile = encryptedTarget;
        // Progress names the encrypted target when there is one, since that is the final file.
        File exportOutputFile = encryptOutputFile != null ? encryptOutputFile : tempOutputFile;
        String progress = getSavingMessage(exportOutputFile);
        // Encrypted exports cap the probe at 95 rather than 100, and the encryption step runs
        // after the export.
        int maxProgress = MediaSources.isEncrypted(getMediaSource()) ? 95 : 100;
        exportProbe.start(
                activity,
                transformer,
                progress,
                maxProgress
        );
        // The transformer always writes outputFile, even when the progress text names
        // encryptedTarget.
        transformer.start(editedMediaItem, outputFile.getAbsolutePath());
    }
    public final void saveTrimRange() {
        // Stores the trimmer's bounds in the activity's edit state, where initData restores them.
        if (mVideoTrimmer != null) {
            BaseActivity fragmentActivity = hostActivity;
            if (fragmentActivity instanceof EditVideoActivity) {
                VideoEditState editState = ((EditVideoActivity) fragmentActivity).editState;
                long trimStartMs = mVideoTrimmer.getTrimStartMs();
                long trimEndMs = mVideoTrimmer.getTrimEndMs();
                editState.trimStartMs = trimStartMs;
                editState.trimEndMs = trimEndMs;
            }
        }
    }
    public final void updateLastModified(File file) {
        if (!file.exists()) {
            return;
        }

        // The source's modification time is copied onto the export; without media it starts at 0,
        // which falls back to now.
        long modifiedTime = media != null ? media.getDateModifiedMillis() : 0L;

        long currentTime = System.currentTimeMillis();

        // Fall back to now for timestamps before 2000 or more than a day in the future
        long absoluteMinimum = 946684800000L;
        long absoluteMaximum = currentTime + 86400000L;
        if (modifiedTime < absoluteMinimum || modifiedTime > absoluteMaximum) {
            modifiedTime = currentTime;
        }

        // Any exception is ignored, and so is a false return from setLastModified.
        try {
            file.setLastModified(modifiedTime);
        } catch (Exception ignored) {
        }
    }
}
