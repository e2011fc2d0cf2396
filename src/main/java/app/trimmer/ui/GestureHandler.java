/*
 * Routes GestureDetector callbacks to one of several views by kind, and falls back to the
 * SimpleOnGestureListener defaults for kinds a callback does not handle. Kind 0 toggles trimmer
 * playback on a single tap, and kinds 1 and 2 show or hide a player's controller. Kind 3 zooms on
 * double tap and pans on scroll for a crop view, kind 4 turns a tap into a click, and kind 5
 * leaves flings unconsumed and forwards long presses. Kind 6 switches an image page's system UI.
 * target must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.trimmer.ui;

import app.checks.Checks;
import app.crop.ZoomAnimation;
import app.dispatch.ConsentHolder;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.ui.PlayerControlView;

import app.zenrodor.fragment.ImageFragment;
import app.zenrodor.settings.ImagePageFragment;
import app.zenrodor.view.ZoomableExoPlayerView;
import app.zenrodor.view.ZoomableTextureView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;
import com.yalantis.ucrop.view.GestureCropImageView;

import app.zoom.ZoomAttacher;

import app.player.VideoPlayer;

public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public GestureHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.kind) {
            case 3:
                GestureCropImageView gestureCropImageView = (GestureCropImageView) this.target;
                float doubleTapTargetScale = gestureCropImageView.getDoubleTapTargetScale();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The zoom target is capped at the view's maximum. For example, target 3.0 with
                // max 2.5 and current 1.5 gives a delta of 1.0, and a current scale above the
                // target gives a negative delta.
                if (doubleTapTargetScale > gestureCropImageView.getMaxScale()) {
                    doubleTapTargetScale = gestureCropImageView.getMaxScale();
                }
                float currentScale = gestureCropImageView.getCurrentScale();
                // The animation is kept in a0 as well as posted to run on the view's UI thread.
                gestureCropImageView.post(gestureCropImageView.a0 = new ZoomAnimation(gestureCropImageView, currentScale, doubleTapTargetScale - currentScale, x, y));
                // Returns the default result, so the double tap is not reported as consumed.
                return super.onDoubleTap(motionEvent);
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        switch (this.kind) {
            case 5:
                ZoomAttacher attacher = (ZoomAttacher) this.target;
                attacher.getClass();
                // Kind 5 returns false, which leaves every fling unconsumed.
                return false;
            default:
                return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        switch (this.kind) {
            case 5:
                ZoomAttacher attacher = (ZoomAttacher) this.target;
                View.OnLongClickListener onLongClickListener = attacher.longClickListener;
                // A long press is forwarded with the attacher's image view only when a listener is
                // set, and the listener's return value is ignored.
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(attacher.imageView);
                    return;
                }
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        switch (this.kind) {
            case 3:
                ((GestureCropImageView) this.target).f(-distanceX, -distanceY);
                return true;
            default:
                return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                Checks.checkParameterNotNull(motionEvent, "e");
                VideoTrimmer videoTrimmer = (VideoTrimmer) this.target;
                ImageView imageView = videoTrimmer.N;
                Handler handler = videoTrimmer.M;
                ConsentHolder player = videoTrimmer.C;
                // With no player or a paused one the tap starts playback; otherwise it pauses.
                // Both branches need N to be set, and when it is null throwUninitialized is called
                // with iconVideoPlay and a null is thrown.
                if (player == null || !player.isPlaying()) {
                    if (imageView != null) {
                        imageView.setVisibility(8);
                        // When L is set it is cleared and the player seeks to J before resuming,
                        // so that seek happens only once.
                        if (videoTrimmer.L) {
                            videoTrimmer.L = false;
                            ConsentHolder seekPlayer = videoTrimmer.C;
                            if (seekPlayer != null) {
                                seekPlayer.seekTo((long) videoTrimmer.J, 5);
                            }
                        }
                        // Removing any pending message 2 before sending it keeps repeated taps
                        // from queuing several on M.
                        handler.removeMessages(2);
                        handler.sendEmptyMessage(2);
                        VideoPlayer videoPlayer = videoTrimmer.C;
                        if (videoPlayer != null) {
                            videoPlayer.setPlayWhenReady(true);
                        }
                    } else {
                        Checks.throwUninitialized("iconVideoPlay");
                        throw null;
                    }
                } else if (imageView != null) {
                    // Pausing also removes message 2 from M, so no queued one is left behind after
                    // the pause.
                    imageView.setVisibility(0);
                    handler.removeMessages(2);
                    ConsentHolder pausePlayer = videoTrimmer.C;
                    if (pausePlayer != null) {
                        pausePlayer.pause();
                    }
                } else {
                    Checks.throwUninitialized("iconVideoPlay");
                    throw null;
                }
                return true;
            case 1:
                ZoomableExoPlayerView zoomableExoPlayerView = (ZoomableExoPlayerView) this.target;
                PlayerControlView playerControlView = zoomableExoPlayerView.controller;
                // If l() is false the controller is shown. Otherwise g() is called only when
                // hideControllerOnTouch is set, so without that flag a tap cannot hide the
                // controller.
                if (!playerControlView.l()) {
                    zoomableExoPlayerView.showController(true);
                } else if (zoomableExoPlayerView.hideControllerOnTouch) {
                    playerControlView.g();
                }
                return true;
            case 2:
                // The texture view must sit two levels inside a ZoomableExoPlayerView, or this
                // cast throws; after it, the logic matches kind 1.
                ZoomableExoPlayerView parentPlayerView = (ZoomableExoPlayerView) ((ZoomableTextureView) this.target).getParent().getParent();
                PlayerControlView parentControlView = parentPlayerView.controller;
                if (!parentControlView.l()) {
                    parentPlayerView.showController(true);
                } else if (parentPlayerView.hideControllerOnTouch) {
                    parentControlView.g();
                }
                return true;
            case 4:
                SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) this.target;
                subsamplingScaleImageView.performClick();
                return true;
            case 6:
                // The flag is read before it flips. When true, hideSystemUi is called and the flag
                // becomes false; when false, showSystemUi is called and the flag becomes true.
                ImagePageFragment imagePageFragment = (ImageFragment) this.target;
                if (imagePageFragment.fullScreenEnabled) {
                    imagePageFragment.hideSystemUi();
                } else {
                    imagePageFragment.showSystemUi();
                }
                imagePageFragment.fullScreenEnabled = !imagePageFragment.fullScreenEnabled;
                return true;
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }
}
