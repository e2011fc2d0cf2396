package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PrivacyImagePagerActivity;
import app.zenrodor.util.MailGun;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one of several roles, picked by kind. Kinds 18 (ResetPasswordActivity, reset code) and
 * 20 (SetupCodeActivity, access code) follow a code mail: a wait dialog while it is sent, then the
 * send time is stored so a resend waits 30 s, and a toast tells the outcome. The album constructor
 * follows a copy from PrivacyImagePagerActivity: the target album is announced as changed.
 */
public final class ResultCallback2 implements MailGun.OnSendMailListener, ActionCallback2, ProgressListener4 {
    public final byte kind;
    public final Object target;
    public GalleryAlbum album;

    public ResultCallback2(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public ResultCallback2(PrivacyImagePagerActivity activity, GalleryAlbum album) {
        this.kind = 0;
        this.target = activity;
        this.album = album;
    }

    @Override
    public final void onSending() {
        DialogHelper.getInstance().showPleaseWait((Activity) target);
    }

    @Override
    public final void onSuccess() {
        String timeKey = kind == 18 ? "key_pref_time_to_send_reset_code" : "key_pref_time_to_send_access_code";
        ((SharedPreferences) MultiTypeHolder.altInstance.target).edit()
                .putLong(timeKey, System.currentTimeMillis()).apply();
        BaseActivity activity = (BaseActivity) target;
        DialogHelper.getInstance().dismiss2();
        DialogHelper.showToastAt(1, activity, activity.getString(R.string.msg_email_sent_successfully));
    }

    @Override
    public final void onFailed() {
        BaseActivity activity = (BaseActivity) target;
        DialogHelper.getInstance().dismiss2();
        DialogHelper.showToastAt(1, activity, activity.getString(R.string.msg_error_sending_email));
    }

    /**
     * The copied items stay where they are; only the album they were copied into changed.
     */
    @Override
    public final void onItemsChanged(ArrayList items) {
        AlbumChangedEvent event = new AlbumChangedEvent();
        event.album = album;
        EventBus.getDefault().post(event);
    }

    /** Kind 14 (MoveFilesTask): passes the bytes a hide or restore has processed to the task's progress. */
    @Override
    public final void onProgress(long bytes) {
        MoveFilesTask.postProgress((MoveFilesTask) target, new Object[]{bytes});
    }
}
