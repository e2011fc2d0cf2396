/*
 * Sets up the video trimming screen from a media item and a source path read from the fragment
 * arguments. setupListeners picks an output .mp4 file based on the source, falling back to a temp
 * file when it is not writable. If the source file exists, it then builds a player over a local
 * buffered media source and connects it to the trimmer's player view and timeline. Last, it passes
 * the output path to the trimmer. initArguments must run first, because setupListeners reads
 * mPath.
 */
package app.zenrodor.fragment;

import app.zenrodor.player.PlayerDialogs;

import app.zenrodor.settings.ConfigAwareFragment;
import util.FileUtils;
import app.model.MediaItem;
import app.install.ProfileInstallerHelper;
import app.trimmer.ui.PlayerListener;

import common.ErrorCallback;

import sources.BufferedSource;

import monitor.Monitor;

import extractor.TrackSelectorParams;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.media3.ui.PlayerView;

import app.zenrodor.R;

import butterknife.BindView;

import app.zenrodor.edit.video.trimmer.view.TimeLineView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

import java.io.File;
import java.util.Collections;
import java.util.List;

import media.ClipBuilder;
import media.ClipSettings;
import media.LiveSettings;
import media.LocalConfig;
import media.MediaEntry;
import media.MediaInfo;
import media.RequestInfo;

import data.AlbumRepository;

import collect.TagList;
import collect.Tags;
import collect.TagOrder;

import upstream.ErrorPolicy;

import playback.ExoPlayerBuilder;
import playback.ExoPlayerImpl;

public class TrimVideoFragment extends ConfigAwareFragment {

    @BindView(R.id.videoTrimmer)
    VideoTrimmer mVideoTrimmer;

    @BindView(R.id.view_layout)
    View mViewRoot;

    @BindView(R.id.frame_settings)
    View mViewFrame;

    /**
     * Set only when the chosen output is not writable. It keeps the intended destination's
     * absolute path while outFile points at a temp file.
     */
    public String path = null;
    public MediaItem media;
    public boolean restart = false;
    public File outFile;
    public String mPath;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_vtrim;
    }

    @Override
    public final void initArguments(Bundle bundle) {
        media = bundle.getParcelable("arg_media");
        // A missing key leaves this null, and new File(mPath) in setupListeners then throws.
        mPath = bundle.getString("arg_path");
    }

    @Override
    public final void setupListeners() {
        File videoFile = new File(mPath);
        outFile = FileUtils.createUniqueFile(videoFile, ".mp4");

        if (!FileUtils.isWritable(outFile)) {
            path = outFile.getAbsolutePath();
            outFile = FileUtils.getTempFile(outFile);
        }

        mVideoTrimmer.listener = this;
        Uri videoUri = Uri.fromFile(videoFile);
        mVideoTrimmer.videoUri = videoUri;
        String videoPath = videoUri.getPath();
        // Uri.getPath may return null. In that case the empty path gives a File that does not
        // exist, so the whole player setup is skipped.
        File sourceFile = new File(videoPath == null ? "" : videoPath);
        if (sourceFile.exists()) {
            // Player for the trimmer's preview
            Context context = mVideoTrimmer.getContext();
            ExoPlayerImpl player = new ExoPlayerBuilder(context).build();
            PlayerView playerView = mVideoTrimmer.mPlayerView;
            playerView.setPlayer(player);

            // Each extractor option is written under the params object's own lock before the
            // params are handed to ErrorCallback.
            TrackSelectorParams extractorParams = new TrackSelectorParams();
            synchronized (extractorParams) {
                extractorParams.flags = 16;
            }
            synchronized (extractorParams) {
                extractorParams.mode = 1;
            }
            synchronized (extractorParams) {
                extractorParams.seekMode = 1;
            }

            ErrorPolicy dataSourceFactory;
            if (!TextUtils.isEmpty(null)) {
                dataSourceFactory = new com.google.android.gms.ads.internal.overlay.d(22);
            } else {
                dataSourceFactory = new AlbumRepository(mVideoTrimmer.getContext(), 5);
            }

            Uri sourceUri = Uri.fromFile(sourceFile);
            ClipBuilder clipBuilder = new ClipBuilder();
            TagOrder defaultOrder = Tags.DEFAULT_ORDER;
            TagList emptyList = TagList.EMPTY;
            List emptyStreams = Collections.EMPTY_LIST;
            RequestInfo requestInfo = RequestInfo.EMPTY;
            // Uri.fromFile never returns null, so the entry always carries a LocalConfig for the
            // file with an empty tag list.
            LocalConfig localConfig = sourceUri != null ? new LocalConfig(sourceUri, emptyList) : null;
            MediaEntry mediaEntry = new MediaEntry("", new ClipSettings(clipBuilder), localConfig,
                    new LiveSettings(), MediaInfo.EMPTY, requestInfo);
            ErrorCallback extractorFactory = new ErrorCallback(8, extractorParams);
            new Monitor(1);
            ProfileInstallerHelper loadPolicy = new ProfileInstallerHelper(23, false);
            mediaEntry.localConfig.getClass();
            mediaEntry.localConfig.getClass();
            mediaEntry.localConfig.getClass();
            BufferedSource mediaSource = new BufferedSource(mediaEntry, dataSourceFactory, extractorFactory,
                    loadPolicy, 1048576);

            player.verifyThread();
            List sources = Collections.singletonList(mediaSource);
            player.verifyThread();
            // The list holds only the one buffered source, and prepare starts loading it.
            player.setMediaSources(sources, true);
            player.prepare();
            // PlayerListener links the player's events to the trimmer. It is added straight to the
            // player's listener list, and the trimmer keeps the same player.
            PlayerListener playerListener = new PlayerListener(mVideoTrimmer, player);
            player.listeners.add(playerListener);
            mVideoTrimmer.player = player;

            View timeLine = mVideoTrimmer.timeLineView;
            TimeLineView timeLineView;
            // The timeline is pointed at the video only if the trimmer's timeLineView really is a
            // TimeLineView. Any other view, or null, is left untouched.
            if (timeLine instanceof TimeLineView) {
                timeLineView = (TimeLineView) timeLine;
            } else {
                timeLineView = null;
            }
            if (timeLineView != null) {
                timeLineView.setVideo(videoUri);
            }
        }

        // These steps run whether or not the source existed. So the time frame is always shown and
        // the output path is always passed on.
        View timeFrame = mVideoTrimmer.timeFrame;
        timeFrame.setVisibility(View.VISIBLE);
        mVideoTrimmer.maxDuration = 1000;
        mVideoTrimmer.setOnTrimVideoListener(outFile.getAbsolutePath());
    }

    @Override
    public final void onConfigChanged() {
        // Each config change installs a fresh TrimInsetsListener. Because it removes itself after
        // one pass, insets are applied once per change.
        mViewRoot.setOnApplyWindowInsetsListener(new TrimInsetsListener(this));
    }

    public final void stopVideo() {
        mVideoTrimmer.pause();
    }

    @Override
    public final void o0() {
        e0 = true;
        // Dismisses the dialog held by the shared PlayerDialogs instance.
        PlayerDialogs.getInstance().dismissDialog();
    }
}
