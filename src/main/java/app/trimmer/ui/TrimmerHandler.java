/*
 * Handler with two roles chosen by constructor. The VideoTrimmer constructor makes a main-looper
 * loop that calls c(true) and reposts itself. The no-argument constructor makes a handler for
 * dialog messages.
 */
package app.trimmer.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.checks.Checks;

import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

import java.lang.ref.WeakReference;

import app.player.VideoPlayer;

public final class TrimmerHandler extends Handler {
    public final int kind;
    public WeakReference reference;

    // Dispatches dialog button clicks and dismissals; reference holds the dialog.
    public TrimmerHandler() {
        // No looper is passed, so this handler binds to the calling thread's Looper. reference is
        // left unset and must be assigned before a button message arrives.
        this.kind = 1;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                Checks.checkParameterNotNull(message, "msg");
                // The weak reference does not keep the trimmer alive; once it has been collected,
                // messages are ignored and the loop stops.
                VideoTrimmer videoTrimmer = (VideoTrimmer) this.reference.get();
                if (videoTrimmer != null) {
                    int trimmerConstant = VideoTrimmer.U;
                    videoTrimmer.c(true);
                    VideoPlayer player = videoTrimmer.C;
                    if (player != null && player.isActive()) {
                        // Any message refreshes the trimmer, whatever its what value. Message 2 is
                        // reposted every 10 ms only while isActive() is true.
                        sendEmptyMessageDelayed(2, 10);
                        return;
                    }
                    return;
                }
                return;
            default:
                int what = message.what;
                // A what of -1 to -3 carries an OnClickListener in obj, and 1 carries the dialog
                // to dismiss; any other value is ignored.
                if (what != -3 && what != -2 && what != -1) {
                    if (what == 1) {
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    }
                    return;
                }
                DialogInterface.OnClickListener onClickListener = (DialogInterface.OnClickListener) message.obj;
                onClickListener.onClick((DialogInterface) this.reference.get(), message.what);
                return;
        }
    }

    public TrimmerHandler(VideoTrimmer videoTrimmer) {
        super(Looper.getMainLooper());
        this.kind = 0;
        this.reference = new WeakReference(videoTrimmer);
    }
}
