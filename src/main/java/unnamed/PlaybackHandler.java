package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

/**
 * Main-thread handler of a VideoTrimmer. Message 2 is the progress tick: it reports the player
 * position to the trimmer's listeners and repeats every 10 ms while the player plays.
 */
public final class PlaybackHandler extends Handler {
    public final VideoTrimmer trimmer;

    public PlaybackHandler(VideoTrimmer trimmer) {
        super(Looper.getMainLooper());
        this.trimmer = trimmer;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 2 || trimmer.player == null) {
            return;
        }
        float position = trimmer.player.getCurrentPosition();
        for (Object listener : trimmer.listeners) {
            ((TrimmerListener) listener).onProgress(position);
        }
        if (trimmer.player != null && trimmer.player.isPlaying()) {
            sendEmptyMessageDelayed(2, 10L);
        }
    }
}
