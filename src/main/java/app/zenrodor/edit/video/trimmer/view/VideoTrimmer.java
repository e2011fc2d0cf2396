/*
 * Runs a video trim control: the constructor inflates a layout with a player view, a crop overlay,
 * a two-handle range seek bar, a progress bar and start and end time labels, and wires their
 * listeners to this class. Handle moves arrive as percentages, become trimStart and trimEnd in
 * milliseconds, and turn into seeks clamped to that range, which scheduleSeek spaces out on
 * playbackHandler. Playing queues message 2 on playbackHandler and pauses timeline frame loading;
 * each pause path removes that message and resumes loading. Every method that touches the player
 * checks it for null first.
 */
package app.zenrodor.edit.video.trimmer.view;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerView;

import app.zenrodor.R;
import app.zenrodor.edit.view.EditCropOverlayView;

import java.util.ArrayList;

import unnamed.MediaItem2;
import unnamed.FrameUpdateRunnable;
import unnamed.Handle;
import unnamed.GestureDispatcher;
import unnamed.LayoutChangeListener;
import unnamed.MathUtils;
import unnamed.MultiTypeHolder;
import unnamed.PlaybackHandler;
import unnamed.SeekBarListener;
import unnamed.TouchListener;
import unnamed.TrimmerListener;
import unnamed.TimelineHolder;
import unnamed.TrimmerTask;

public class VideoTrimmer extends FrameLayout {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Untyped list; the constructor puts one TrimmerListener in it.
     */
    public final ArrayList listeners;
    /**
     * Uptime of the last seek issued by scheduleSeek; the next one waits until 45 ms after it.
     */
    public long lastSeekUptime;
    public ExoPlayer player;
    public final PlaybackHandler playbackHandler;
    public ImageView playIcon;
    public PlayerView playerView;
    public ViewGroup previewContainer;
    public final SeekBar progressBar;
    public final TextView leftTimeText;
    public EditCropOverlayView cropOverlay;
    public Uri videoUri;
    public MediaSource mediaSource;
    public ViewGroup surfaceContainer;
    public final TextView rightTimeText;
    /**
     * The -1 values mean none; resetTrimRange applies the pending pair once, and only when end is
     * greater than start.
     */
    public long pendingTrimStartMs = -1L;
    public long pendingTrimEndMs = -1L;
    public long pendingSeekMs = -1L;
    /**
     * Reposted by scheduleSeek whenever a seek has to wait; each repost removes the queued one
     * first, so at most one waits at a time.
     */
    public final TrimmerTask seekRunnable = new TrimmerTask(this, (byte) 0);
    public final RangeSeekBarView rangeSeekBar;
    public final View timelineView;
    /**
     * 0 means unset; when positive, updatePreviewLayout prefers it to videoAspectRatio, and
     * resetPlayback clears it.
     */
    public float sharedPreviewAspectRatio = 0f;
    public final View timeFrame;
    public final View timeLineFrame;
    /**
     * Duration and trim bounds are float milliseconds; the getters truncate them to long.
     */
    public float duration;
    public float trimLength;
    public float trimStart;
    public float trimEnd;
    /** Width over height of the video, pixel aspect included; 0 until known. */
    public float videoAspectRatio;
    /**
     * The -1 values mean no window size is set; resetTrimRange checks for that.
     */
    public int minWindowSize;
    public int maxWindowSize;
    /**
     * updatingRange is true only while resetTrimRange sets the handles; scrubbing and seekInFlight
     * are set on the seek path, and in this class only pauseAndSeek clears them.
     */
    public boolean updatingRange, scrubbing, seekInFlight;
    /**
     * Raised by resetPlayback and postFrameUpdate; postFrameUpdate hands the new value to the
     * runnable it posts.
     */
    public int seekGeneration;
    /** playerListenerAdded: the trimmer listener is on the current player; usingSharedPlayer: the
     * player is the editor preview's, not the trimmer's own. */
    public boolean playerListenerAdded, seekToStartOnPlay = true, seekPending;
    public boolean usingSharedPlayer;
    /** The clip being trimmed; null when only its path is known. */
    public MediaItem2 media;
    /** The shortest selection, in ms; a shorter clip is stretched to it when it is built. */
    public int minDurationMs;
    /** Set once the trim controls are shown over the editor preview. */
    public boolean trimUiEnabled;

    public VideoTrimmer(Context context) {
        this(context, null);
    }

    public VideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.minWindowSize = -1;
        this.maxWindowSize = -1;
        this.listeners = new ArrayList();
        this.playbackHandler = new PlaybackHandler(this);
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_trimmer, this, true);
        this.playerView = findViewById(R.id.playerView);
        this.previewContainer = findViewById(R.id.trimVideoPreview);
        this.surfaceContainer = findViewById(R.id.layout_surface_view);
        this.cropOverlay = findViewById(R.id.trimCropOverlay);
        this.playIcon = findViewById(R.id.icon_video_play);
        this.progressBar = findViewById(R.id.handlerTop);
        this.rangeSeekBar = findViewById(R.id.timeLineBar);
        this.timelineView = findViewById(R.id.timeLineView);
        this.leftTimeText = findViewById(R.id.textTimeSelectionLeft);
        this.rightTimeText = findViewById(R.id.textTimeSelectionRight);
        this.timeFrame = findViewById(R.id.timeFrame);
        this.timeLineFrame = findViewById(R.id.timeLineFrame);
        // The player's own controller is off; the play icon and progress bar here take its place.
        this.playerView.setUseController(false);
        configureCropOverlay();
        this.listeners.add(new TrimmerListener(this));
        setupGestureDetector();
        this.progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        TimelineHolder rangeListener = new TimelineHolder(this);
        // The range bar's listener list is created lazily here if the bar has none yet.
        ArrayList timelineHolders = this.rangeSeekBar.timelineHolders;
        if (timelineHolders == null) {
            timelineHolders = new ArrayList();
            this.rangeSeekBar.timelineHolders = timelineHolders;

        }
        timelineHolders.add(rangeListener);
        this.rangeSeekBar.setOnPlayheadSeekListener(new MultiTypeHolder(this, (byte) 22));
        // Insets the timeline view on both sides by the width of the first handle's bitmap.
        int handleMargin = ((Handle) this.rangeSeekBar.handles.get(0)).bitmapWidth;
        LayoutParams layoutParams = (LayoutParams) this.timelineView.getLayoutParams();
        layoutParams.setMargins(handleMargin, 0, handleMargin, 0);
        this.timelineView.setLayoutParams(layoutParams);
        this.rangeSeekBar.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 6));
    }

    /**
     * Static access to the private frame-loading switch for callers that only hold a trimmer.
     */
    public static void applyTimelineFramePause(VideoTrimmer trimmer, boolean paused) {
        trimmer.setTimelineFrameLoadingPaused(paused);
    }

    /**
     * Maps a position in ms to per-mille of duration: 5000 of 20000 gives 250, and with a max of
     * 1000 the playhead is 0.25. A max of 0 gives a playhead of -1, and a duration of 0 skips the
     * update so nothing is divided by zero.
     */
    private void setProgressBarPosition(float position) {
        if (this.duration > 0.0f) {
            ProgressBar progressBar = this.progressBar;
            progressBar.setProgress((int) (position * 1000.0f / this.duration));
            int progress = progressBar.getProgress();
            int max = progressBar.getMax();
            RangeSeekBarView rangeSeekBarView = this.rangeSeekBar;
            rangeSeekBarView.playheadPosition = max > 0 ? Math.max(0.0f, Math.min(1.0f, (float) progress / max)) : -1.0f;
            rangeSeekBarView.invalidate();
        }
    }

    private void setTimelineFrameLoadingPaused(boolean paused) {
        View view = this.timelineView;
        // Only a TimeLineView can pause its frame loading; any other timeline view is left alone.
        if (view instanceof TimeLineView) {
            ((TimeLineView) view).setFrameLoadingPaused(paused);
        }
    }

    // Throttles scrub seeks: at most one seek per 45 ms, otherwise the pending seek is rescheduled
    public final void scheduleSeek() {
        // Acts only while scrubbing, with a player and a pending target.
        if (this.scrubbing && this.player != null && this.pendingSeekMs >= 0L) {
            long now = SystemClock.uptimeMillis();
            // Example: a seek 30 ms ago gives a delay of 15, so seekRunnable retries in 15 ms; a
            // seek in flight also makes it wait, for at least 8 ms.
            long delay = 45L - (now - this.lastSeekUptime);
            if (!this.seekInFlight && delay <= 0L) {
                long pendingSeekMs = this.pendingSeekMs;
                // The target is cleared before seeking, so a requestSeek arriving meanwhile queues
                // a fresh one.
                this.pendingSeekMs = -1L;
                this.seekInFlight = true;
                this.lastSeekUptime = now;
                this.player.seekTo(pendingSeekMs);
                this.playbackHandler.removeCallbacks(this.seekRunnable);
                // Another task is posted 90 ms after each seek issued here.
                this.playbackHandler.postDelayed(new TrimmerTask(this, (byte) 1), 90L);
                return;
            }
            this.playbackHandler.removeCallbacks(this.seekRunnable);
            this.playbackHandler.postDelayed(this.seekRunnable, Math.max(8L, delay));
        }
    }

    /**
     * Ends a scrub: drops any waiting seek, pauses and seeks once to the position clamped to the
     * trim range, so with a range of 2000 to 8000 a position of 9500 seeks to 8000.
     */
    public final void pauseAndSeek(float position) {
        this.scrubbing = false;
        this.seekInFlight = false;
        this.pendingSeekMs = -1L;
        this.playbackHandler.removeCallbacks(this.seekRunnable);
        if (this.player != null) {
            this.player.pause();
            this.player.seekTo((long) Math.max(this.trimStart, Math.min(this.trimEnd, position)));
        }
        this.setTimelineFrameLoadingPaused(false);
    }

    /** Pauses playback the way every pause path does: message 2 dropped, frame loading resumed. */
    public final void pausePlayback() {
        this.playbackHandler.removeMessages(2);
        if (this.player != null) {
            this.player.pause();
        }
        this.setTimelineFrameLoadingPaused(false);
    }

    public final boolean isPlaybackActive() {
        // getPlayWhenReady also counts a player that is asked to play but not yet rendering, so a
        // toggle then pauses it.
        return this.player != null && (this.player.isPlaying() || this.player.getPlayWhenReady());
    }

    public final void togglePlayback() {
        if (this.player == null) {
            return;
        }
        boolean playing = this.isPlaybackActive();

        if (playing) {
            this.playbackHandler.removeMessages(2);
            this.player.pause();
            this.setTimelineFrameLoadingPaused(false);
        } else {
            boolean outsideTrim;

            // On the first play after a reset or an end-of-range stop, playback starts from
            // trimStart unless the player is within 250 ms of it: with trimStart 3000, a position
            // of 3100 plays on, while 5000 or an ended player seeks to 3000.
            if (this.seekToStartOnPlay) {
                this.seekToStartOnPlay = false;
                Player player = this.player;
                if (player != null) {
                    long current = player.getCurrentPosition();
                    long trimStart = (long) this.trimStart;

                    boolean beforeTrim = current < trimStart - 250L;
                    boolean afterTrim = current > (long) this.trimEnd;

                    outsideTrim = beforeTrim || afterTrim;

                    if (this.player.getPlaybackState() == Player.STATE_ENDED ||
                        outsideTrim ||
                        Math.abs(current - trimStart) > 250L) {
                        this.player.seekTo(trimStart);
                    }
                }
            }

            // Removing before sending leaves exactly one message 2 queued.
            this.playbackHandler.removeMessages(2);
            this.playbackHandler.sendEmptyMessage(2);
            this.setTimelineFrameLoadingPaused(true);
            this.player.setPlayWhenReady(true);
        }

        this.updatePlayIcon();
    }

    /**
     * Pauses for a drag; frame loading is paused only when a player exists, but the icon is
     * updated either way.
     */
    public final void beginScrub() {
        this.playbackHandler.removeMessages(2);
        this.scrubbing = true;
        if (this.player != null) {
            this.setTimelineFrameLoadingPaused(true);
            this.player.pause();
        }

        this.updatePlayIcon();
    }

    // handleIndex 0 moves the start handle, 1 the end handle; percent is 0..100 of the duration
    public final void setTrimHandlePosition(float percent, int handleIndex) {
        float position;
        if (handleIndex == 0) {
            // Example: 25 percent of a 20000 ms clip gives 5000 ms.
            position = this.duration * percent / 100.0f;
            this.trimStart = position;
        } else {
            // Indices other than 0 and 1 are ignored and change nothing.
            if (handleIndex != 1) {
                return;
            }
            position = this.duration * percent / 100.0f;
            this.trimEnd = position;
        }
        this.setProgressBarPosition(position);
        // requestSeek clamps to the updated range, so dragging either handle previews the frame at
        // that handle.
        this.requestSeek(position);
        this.progressBar.setVisibility(View.VISIBLE);
        this.updateTimeLabels();
        this.trimLength = this.trimEnd - this.trimStart;
        this.timeFrame.post(new TrimmerTask(this, (byte) 2));
    }

    public long getTrimEndMs() {
        return (long) this.trimEnd;
    }

    public long getTrimStartMs() {
        return (long) this.trimStart;
    }

    public final void resetPlayback() {
        // Raising seekGeneration changes the value that runnables posted earlier by
        // postFrameUpdate were given.
        this.seekGeneration++;
        this.seekPending = false;
        this.sharedPreviewAspectRatio = 0;
        this.playbackHandler.removeMessages(2);
        if (this.player != null) {
            this.player.pause();
        }
        this.setTimelineFrameLoadingPaused(false);
        this.updatePlayIcon();
    }

    public final void requestSeek(float position) {
        // Does nothing without a player or before the duration is known.
        if (this.player == null || this.duration <= 0.0f) {
            return;
        }
        this.scrubbing = true;
        // Each call overwrites the pending target, so during a fast drag only the latest position
        // is seeked to.
        this.pendingSeekMs = (long) Math.max(this.trimStart, Math.min(this.trimEnd, position));
        this.scheduleSeek();
    }

    public final void postFrameUpdate() {
        int generation = ++this.seekGeneration;
        this.surfaceContainer.post(new FrameUpdateRunnable(this, generation, (byte) 4));
    }

    /**
     * p is a fraction of the whole clip, moved to the trim range: with duration 10000, range 1000
     * to 8000 and p 0.9, 9000 becomes 8000. The bar moves at once, while the seek is throttled.
     */
    public final void seekToFraction(float p) {
        if (this.duration <= 0.0f || this.player == null) {
            return;
        }
        float target = this.duration * p;
        if (target < this.trimStart) {
            target = this.trimStart;
        } else if (target > this.trimEnd) {
            target = this.trimEnd;
        }
        this.setProgressBarPosition(target);
        this.requestSeek(target);
    }

    public final void resetTrimRange() {
        // Example: duration 10000 with minWindowSize 4000 centres the range at 3000 to 7000; with
        // maxWindowSize 60000 the centred window is clamped to 0 to 10000.
        boolean useMinWindow = this.duration >= this.minWindowSize && this.minWindowSize != -1;
        boolean larger = this.duration <= this.maxWindowSize && this.maxWindowSize != -1;

        if (useMinWindow) {
            this.trimStart = this.duration / 2.0f - this.minWindowSize / 2.0f;
            this.trimEnd = this.duration / 2.0f + this.minWindowSize / 2.0f;
        }
        else if (larger) {
            this.trimStart = Math.max(0.0f, this.duration / 2.0f - this.maxWindowSize / 2.0f);
            this.trimEnd = Math.min(this.duration, this.duration / 2.0f + this.maxWindowSize / 2.0f);
        } else {
            this.trimStart = 0;
            this.trimEnd = this.duration;
        }

        // A valid pending range replaces the default, clamped to the clip, and is cleared so it
        // applies once.
        if (this.pendingTrimStartMs >= 0L && this.pendingTrimEndMs > this.pendingTrimStartMs) {
            this.trimStart = Math.max(0.0f, Math.min(this.duration, (float) this.pendingTrimStartMs));
            this.trimEnd = Math.max(this.trimStart, Math.min(this.duration, (float) this.pendingTrimEndMs));

            this.pendingTrimStartMs = -1L;
            this.pendingTrimEndMs = -1L;
        }

        this.trimLength = this.duration;
        this.updatingRange = true;
        RangeSeekBarView rangeSeekBarView = this.rangeSeekBar;
        // The finally resets updatingRange even if setting a handle throws.
        try {
            if (this.duration > 0.0f) {
                // Handles take percentages: trimStart 3000 of 10000 sets handle 0 to 30.
                rangeSeekBarView.setHandleValue(this.trimStart * 100.0f / this.duration, 0);
                rangeSeekBarView.setHandleValue(this.trimEnd * 100.0f / this.duration, 1);
            }
            rangeSeekBarView.updateHandleGap();
        } finally {
            this.updatingRange = false;
        }
        this.setProgressBarPosition(this.trimStart);
        this.progressBar.setVisibility(View.VISIBLE);
        this.timeFrame.post(new TrimmerTask(this, (byte) 2));
    }

    public final void updateTimeLabels() {
        // Labels show the trim bounds formatted by MathUtils from milliseconds.
        this.leftTimeText.setText(MathUtils.formatTime(this.trimStart));
        this.rightTimeText.setText(MathUtils.formatTime(this.trimEnd));
        this.timeFrame.post(new TrimmerTask(this, (byte) 2));
    }

    public final void configureCropOverlay() {
        // Styles the overlay from resources: a grid of two rows and two columns, with frame and
        // grid both drawn.
        this.cropOverlay.setDimmedColor(this.getContext().getColor(R.color.crop_color_default_dimmed));
        this.cropOverlay.setCropFrameColor(this.getContext().getColor(R.color.crop_color_default_crop_frame));
        this.cropOverlay.setCropGridColor(this.getContext().getColor(R.color.crop_color_default_crop_grid));
        this.cropOverlay.setCropFrameStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.crop_default_crop_frame_stoke_width));
        this.cropOverlay.setCropGridStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.crop_default_crop_grid_stoke_width));
        this.cropOverlay.setCropGridRowCount(2);
        this.cropOverlay.setCropGridColumnCount(2);
        this.cropOverlay.setShowCropFrame(true);
        this.cropOverlay.setShowCropGrid(true);
        this.cropOverlay.setFreestyleCropMode(0);
    }

    public final void setupGestureDetector() {
        if (this.playerView == null) {
            return;
        }
        // Touches on the player view go through a GestureDetector to the GestureDispatcher;
        // without a player view nothing is wired.
        GestureDetector detector = new GestureDetector(this.getContext(), new GestureDispatcher(this, (byte) 5));
        this.playerView.setOnTouchListener(new TouchListener(detector, (byte) 3));
    }

    public final void updatePlayIcon() {
        if (this.playIcon == null) {
            return;
        }
        boolean playing = this.isPlaybackActive();
        // Shows pause while playback is active, play otherwise, and always makes the icon visible.
        this.playIcon.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        this.playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the bar to the playback position and stops once it reaches trimEnd while playing: with
     * trimEnd 8000, a report of 8016 pauses and sets the next play to restart from trimStart.
     */
    public final void onPlaybackProgress(float position) {
        this.setProgressBarPosition(position);
        this.progressBar.setVisibility(View.VISIBLE);
        if (position >= this.trimEnd && this.player != null && this.player.isPlaying()) {
            this.playbackHandler.removeMessages(2);
            this.player.pause();
            this.updatePlayIcon();
            this.seekToStartOnPlay = true;
        }
    }

    /**
     * Fits the trimmer's own preview to the video: the largest rect of the shared preview's ratio
     * (or else the video's) inside the surface container. Unknown sizes leave it as it is.
     */
    public final void updatePreviewLayout() {
        float ratio = this.sharedPreviewAspectRatio > 0f ? this.sharedPreviewAspectRatio : this.videoAspectRatio;
        int width = this.surfaceContainer.getWidth();
        int height = this.surfaceContainer.getHeight();
        if (!(ratio > 0f) || width <= 0 || height <= 0 || this.previewContainer == null) {
            return;
        }
        int fitWidth = width;
        int fitHeight = height;
        // Example: a 1080x1920 container with ratio 16:9 is narrower than the video, so height
        // becomes round(1080 / 1.778) = 608, giving 1080x608; either side is at least 1.
        if (ratio > width / (float) height) {
            fitHeight = Math.max(1, Math.round(width / ratio));
        } else {
            fitWidth = Math.max(1, Math.round(height * ratio));
        }
        android.view.ViewGroup.LayoutParams params = this.previewContainer.getLayoutParams();
        // Layout params are set only when the size changes, so repeated calls do not relayout.
        if (params != null && (params.width != fitWidth || params.height != fitHeight)) {
            params.width = fitWidth;
            params.height = fitHeight;
            this.previewContainer.setLayoutParams(params);
        }
    }

    /** Brings the selected length in line with the handles before a clip is built from them. */
    public final void syncTrimPositions() {
        this.trimLength = this.trimEnd - this.trimStart;
    }

    public void setSharedPreviewAspectRatio(float aspectRatio) {
        // Zero, negative and NaN ratios are all stored as 0, meaning unset.
        this.sharedPreviewAspectRatio = !(aspectRatio > 0f) ? 0f : aspectRatio;
    }
}
