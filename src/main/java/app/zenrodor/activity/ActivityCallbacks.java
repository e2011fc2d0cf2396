package app.zenrodor.activity;

import android.content.SharedPreferences;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zenrodor.R;
import app.zenrodor.util.MailGun;

import com.l4digital.fastscroll.FastScroller;

import unnamed.DialogHelper;
import unnamed.MultiTypeHolder;

/**
 * Holds one of two roles, set by the constructor. For SetupEmailActivity it follows the
 * access-code mail: once it is sent, the email is kept and the code screen opens. For a
 * RecyclerViewActivity it is the fast-scroll listener: image requests pause and pull-to-refresh
 * is off while the scroller is dragged.
 */
public final class ActivityCallbacks implements MailGun.OnSendMailListener, FastScroller.FastScrollListener {
    public final Object target;

    public ActivityCallbacks(SetupEmailActivity activity) {
        this.target = activity;
    }

    public ActivityCallbacks(RecyclerViewActivity activity) {
        this.target = activity;
    }

    @Override
    public final void onSending() {
        DialogHelper.getInstance().showPleaseWait((SetupEmailActivity) target);
    }

    /**
     * The send time starts the 30 s resend wait; the email in the input field was already trimmed
     * and lower-cased before sending.
     */
    @Override
    public final void onSuccess() {
        SetupEmailActivity activity = (SetupEmailActivity) target;
        ((SharedPreferences) MultiTypeHolder.altInstance.target).edit()
                .putLong("key_pref_time_to_send_access_code", System.currentTimeMillis()).apply();
        MultiTypeHolder.altInstance.putString("key_pref_email", activity.mEInput.getText().toString());
        DialogHelper.getInstance().dismiss2();
        DialogHelper.showToastAt(1, activity, activity.getString(R.string.msg_email_sent_successfully));
        BaseActivity.launch(activity, SetupCodeActivity.class);
        activity.finish();
    }

    @Override
    public final void onFailed() {
        SetupEmailActivity activity = (SetupEmailActivity) target;
        DialogHelper.getInstance().dismiss2();
        DialogHelper.showToastAt(1, activity, activity.getString(R.string.msg_error_sending_email));
    }

    @Override
    public final void onFastScrollStart(FastScroller fastScroller) {
        RecyclerViewActivity activity = (RecyclerViewActivity) target;
        if (activity.glideRequestManager != null) {
            activity.glideRequestManager.pauseRequests();
        }
        SwipeRefreshLayout swipeRefreshLayout = activity.mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Pull-to-refresh comes back only outside action mode.
     */
    @Override
    public final void onFastScrollStop(FastScroller fastScroller) {
        RecyclerViewActivity activity = (RecyclerViewActivity) target;
        if (activity.glideRequestManager != null) {
            activity.glideRequestManager.resumeRequests();
        }
        SwipeRefreshLayout swipeRefreshLayout = activity.mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(!activity.actionMode);
        }
    }
}
