package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.util.MailGun;

/**
 * Holds one of several roles, picked by kind. Kinds 18 (ResetPasswordActivity, reset code) and
 * 20 (SetupCodeActivity, access code) follow a code mail: a wait dialog while it is sent, then the
 * send time is stored so a resend waits 30 s, and a toast tells the outcome.
 */
public final class ResultCallback2 implements MailGun.OnSendMailListener {
    public final byte kind;
    public final Object target;

    public ResultCallback2(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSending() {
        DialogHelper.getInstance().showPleaseWait((Activity) target);
    }

    @Override
    public final void onSuccess() {
        String timeKey = kind == 18 ? "key_pref_time_to_send_reset_code" : "key_pref_time_to_send_access_code";
        ((SharedPreferences) MultiTypeHolder.instance.target).edit()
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
}
