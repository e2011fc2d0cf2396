/*
 * Plays the video at the intent's data URI full screen with a Media3 ExoPlayer, and adds a SubRip
 * subtitle track when FileUtils.findExistingFile returns a file for that path. onAfterViewsBound
 * builds and attaches the player and onAfterCreate loads and prepares the media, so the player
 * must exist before onAfterCreate runs. Playback state changes drive the loading indicator and
 * keep-screen-on; onPause stops playback and onDestroy releases the player. A listener installed
 * on the root view at creation, and again after each configuration change, handles window insets.
 */
package app.zenrodor.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import app.zenrodor.R;
import app.zenrodor.view.ZoomableExoPlayerView;

import butterknife.BindView;

import com.google.common.collect.ImmutableList;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import unnamed.ControllerVisibilityListener;
import unnamed.FileUtils;

public class PlayVideoActivity extends BaseActivity implements Player.Listener {
    public static final int DEFAULT_FLAGS;
    public View decorView;
    @BindView(R.id.playView)
    ZoomableExoPlayerView mPlayerView;
    @BindView(R.id.viewPreview)
    View mViewPreview;
    @BindView(R.id.viewProgress)
    View mViewProgress;
    @BindView(R.id.avLoading)
    AVLoadingIndicatorView mAvLoading;
    /**
     * Null before onAfterViewsBound builds it and after onDestroy clears it, which is why onPause
     * checks for null.
     */
    public ExoPlayer player;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    public final int getContentLayout() {
        return R.layout.activity_play_video;
    }

    @Override
    public final boolean isMainScreen() {
        return true;
    }

    @Override
    public final void onAfterCreate() {
        // A missing data URI fails on getPath with a NullPointerException. A found file becomes a
        // default-selected SubRip track; otherwise the item carries the video only.
        final Uri data = getIntent().getData();
        final File subtitleFile = FileUtils.findExistingFile(data.getPath());
        final MediaItem mediaItem;
        if (subtitleFile != null) {
            MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(subtitleFile))
                    .setMimeType("application/x-subrip")
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();
            mediaItem = new MediaItem.Builder().setUri(data)
                    .setSubtitleConfigurations(ImmutableList.of(subtitle)).build();
        } else {
            mediaItem = new MediaItem.Builder().setUri(data).build();
        }
        final DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory()
                .setFragmentedMp4ExtractorFlags(16)
                .setTsExtractorFlags(9)
                .setMp4ExtractorFlags(1);
        // A progressive source reads the file through DefaultDataSource, which accepts file and
        // content URIs; playWhenReady is already true, so playback begins as soon as prepare has
        // buffered enough.
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSource.Factory(hostActivity), extractorFactory)
                .createMediaSource(mediaItem);
        player.addMediaSource(mediaSource);
        player.prepare();
    }

    @Override
    public final void onAfterViewsBound() {
        // The preview and loading indicator start hidden; onPlaybackStateChanged shows the
        // indicator only while buffering.
        this.mViewPreview.setVisibility(View.GONE);
        this.mAvLoading.animate().cancel();
        this.mAvLoading.hide();

        // Keeps 3 to 10 seconds buffered, starts after 0.5 s of buffer and after 1 s following a
        // rebuffer; time thresholds win over buffer size.
        final DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(
                /* minBufferMs */ 3000,
                /* maxBufferMs */ 10000,
                /* bufferForPlaybackMs */ 500,
                /* bufferForPlaybackAfterRebufferMs */ 1000
        ).setPrioritizeTimeOverSizeThresholds(true).build();
        // Seek back and seek forward each move by 10 seconds.
        this.player = new ExoPlayer.Builder(hostActivity)
                .setLoadControl(loadControl)
                .setSeekBackIncrementMs(10_000L)
                .setSeekForwardIncrementMs(10_000L)
                .build();
        this.player.addListener(this);
        this.player.setPlayWhenReady(true);

        this.mPlayerView.setExoPlayer(this.player);
        this.mPlayerView.setControllerAnimationEnabled(false);
        this.mPlayerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));
        this.mPlayerView.setShowBuffering(0); // Handled below
    }

    public final void setToolbarVisible(boolean visible) {
        if (this.mToolbar == null) {
            return;
        }
        // Cancelling the running animation first keeps a quick show and hide from fighting; the
        // toolbar then slides to 0 or up by its own height, which is 0 and so no move before
        // layout.
        this.mToolbar.animate().cancel();
        final float translationY;
        if (visible) {
            translationY = 0;
        } else {
            // Shift the toolbar offscreen to the top
            translationY = -this.mToolbar.getHeight();
        }
        this.mToolbar.animate().translationY(translationY).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    @Override
    public final void updateSystemUi(Configuration config) {
        // On API 28 and up, the cutout mode is set only while the decor view is not yet attached,
        // letting video draw into short-edge cutouts; a rejected attribute is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = this.getWindow().getDecorView();
            if (decorView == null || !decorView.isAttachedToWindow()) {
                try {
                    final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    this.getWindow().setAttributes(attributes);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // The layout flags let the content extend under the system bars with a stable layout.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView == null) {
            return;
        }
        // Reinstalls the insets listener and requests a new pass so insets are applied again for
        // the new orientation or size.
        rootView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, (byte) 1));
        rootView.requestApplyInsets();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.decorView = this.getWindow().getDecorView();

        super.onCreate(savedInstanceState);

        // A layout without rootView skips inset handling entirely.
        final ViewGroup rootView = findViewById(R.id.rootView);
        if (rootView == null) {
            return;
        }
        rootView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, (byte) 1));
        rootView.requestApplyInsets();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // The field is cleared before teardown, so a later onPause finds null; runtime errors
            // thrown during stop or release are ignored.
            this.player = null;
            try {
                this.mPlayerView.setKeepScreenOn(false);
                this.mPlayerView.setExoPlayer(null);
                exoPlayer.removeListener(this);
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.stop();
                exoPlayer.clearMediaItems();
                exoPlayer.release();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        final Player exoPlayer = this.player;
        if (exoPlayer != null) {
            // Only pauses; releasing the player is left to onDestroy.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onPlaybackStateChanged(@Player.State int state) {
        Player.Listener.super.onPlaybackStateChanged(state);

        // The screen stays on in STATE_READY even when paused, while idle, buffering and ended let
        // it sleep.
        this.mPlayerView.setKeepScreenOn(state == Player.STATE_READY);
        final boolean isBuffering = state == Player.STATE_BUFFERING;
        // Cancels any running animation on the indicator so it cannot override the show or hide
        // below; alpha is reset to 1 before showing.
        this.mAvLoading.animate().cancel();
        if (isBuffering) {
            this.mAvLoading.setAlpha(1f);
            // Show the loading indicator after a short delay
            final AVLoadingIndicatorView loadingView = this.mAvLoading;
            loadingView.show();
        } else {
            this.mAvLoading.hide();
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean b) {
    }
}
