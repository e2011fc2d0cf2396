/*
 * Relays player events to a ZoomableExoPlayerView: subtitle cues go to its subtitle view, video
 * size sets the content frame's aspect ratio, the first rendered frame hides the shutter, and
 * state changes refresh buffering, the error view and controller visibility. Player errors refresh
 * the track-selection display, and layout changes reapply the texture rotation. Each handler does
 * nothing for view parts that are null.
 */
package app.listeners;

import android.view.TextureView;
import android.view.View;

import androidx.media3.ui.PlayerControlView;

import app.zenrodor.view.ZoomableExoPlayerView;

import java.util.List;

import playback.PlaybackError;
import playback.PlayerEventListener;
import playback.PositionInfo;
import playback.VideoSizeInfo;

import subtitles.CueBundle;

import engine.PlayerEngine;

public final class ZoomablePlayerListener implements PlayerEventListener, View.OnLayoutChangeListener {

    public final ZoomableExoPlayerView playerView;

    public ZoomablePlayerListener(ZoomableExoPlayerView view) {
        playerView = view;
    }

    @Override
    public void onCues(CueBundle cueGroup) {
        if (playerView.subtitleView != null) {
            playerView.subtitleView.setCues(cueGroup.cues);
        }
    }

    @Override
    public void onCues(List cues) {
        if (playerView.subtitleView != null) {
            playerView.subtitleView.setCues(cues);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSizeInfo videoSize) {
        if (playerView.contentFrame == null) {
            return;
        }
        // Uses width times pixel aspect ratio over height, falling back to 1 when either dimension
        // is 0: 1920 x 1080 with ratio 1 gives 1.778.
        float videoAspectRatio = (videoSize.height == 0 || videoSize.width == 0) ? 1 : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;

        // Rotation is reapplied only when the surface is a TextureView; other surfaces just get
        // the new aspect ratio.
        if (playerView.surfaceView instanceof TextureView) {
            ZoomableExoPlayerView.applyTextureViewRotation((TextureView) playerView.surfaceView);
        }
        playerView.contentFrame.setAspectRatio(videoAspectRatio);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The shutter is hidden once the first frame is rendered, so video content shows through.
        if (playerView.shutterView != null) {
            playerView.shutterView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        playerView.updateBuffering();
        // The error view, when present, is hidden on every playback state change.
        if (playerView.errorMessageView != null) {
            if (playerView.player != null) {
                ((PlayerEngine) playerView.player).getPlayerError();
            }
            playerView.errorMessageView.setVisibility(View.GONE);
        }
        // During ads with controllerHideDuringAds set, the controller has g called on it;
        // otherwise maybeShowController is called with false.
        if (playerView.isPlayingAd() && playerView.controllerHideDuringAds) {
            final PlayerControlView controller = playerView.controller;
            if (controller != null) {
                controller.g();
            }
        } else {
            playerView.maybeShowController(false);
        }
    }

    @Override
    public void onPlayerError(PlaybackError error) {
        // Only the track-selection display is refreshed for an error; the error view is not shown
        // here.
        playerView.updateForCurrentTrackSelections(false);
    }

    @Override
    public void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        // A position jump during an ad applies the same ad rule for the controller as playback
        // state changes do.
        if (playerView.isPlayingAd() && playerView.controllerHideDuringAds) {
            final PlayerControlView controller = playerView.controller;
            if (controller != null) {
                controller.g();
            }
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The cast assumes this listener is only registered on a TextureView.
        ZoomableExoPlayerView.applyTextureViewRotation((TextureView) view);
    }

}
