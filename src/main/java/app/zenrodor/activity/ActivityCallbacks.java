package app.zenrodor.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zenrodor.R;

import java.util.Locale;

import unnamed.DialogHelper;
import unnamed.EmailCallbacks;
import unnamed.RefreshCallbacks;
import unnamed.ScrollableCallbacks;
import unnamed.SettingsUtil;

/**
 * One object for three callback sets. Each method casts activity to its own host type
 * (PrivacyMainActivity, RecyclerViewActivity, SetupEmailActivity), so a host may only use the
 * matching calls.
 */
public final class ActivityCallbacks implements ScrollableCallbacks, RefreshCallbacks, EmailCallbacks {
    public final BaseActivity activity;

    public ActivityCallbacks(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean canScrollUp() {
        PrivacyMainActivity a = (PrivacyMainActivity) activity;
        // Prefer the list of the current page, fall back to the active list
        int page = a.currentPage;
        View recyclerView = null;
        if (page >= 0 && page < a.pageRecyclerViews.length)
            recyclerView = a.pageRecyclerViews[page];
        if (recyclerView == null)
            recyclerView = a.mRecyclerView;
        // Reports "can scroll up" while refresh is locked, while the pager is mid-scroll (non-zero
        // state), or while the list can still move upward.
        return a.refreshLocked || a.pageScrollState != 0 || (recyclerView != null && recyclerView.canScrollVertically(-1));
    }

    @Override
    public final void enableSwipeRefresh() {
        RecyclerViewActivity a = (RecyclerViewActivity) activity;
        // Glide requests resume when swipe refresh is enabled and pause when it is disabled; the
        // layout may be absent.
        a.glideRequestManager.resumeRequests();
        SwipeRefreshLayout mSwipeRefreshLayout = a.mSwipeRefreshLayout;
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public final void disableSwipeRefresh() {
        RecyclerViewActivity a = (RecyclerViewActivity) activity;
        a.glideRequestManager.pauseRequests();
        SwipeRefreshLayout mSwipeRefreshLayout = a.mSwipeRefreshLayout;
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setEnabled(false);
    }


    //Email Callbacks

    @Override
    public final void saveEmailAndSend() {
        SetupEmailActivity a = (SetupEmailActivity) activity;
        CharSequence inputText = a.mEInput.getText().toString();
        final String e;
        if (TextUtils.isEmpty(inputText))
            e = null;
        else
            e = inputText.toString().trim().toLowerCase(Locale.US);
        SettingsUtil.instance.save("key_pref_email", e);
        SharedPreferences.Editor editor = ((SharedPreferences) SettingsUtil.instance.preferences).edit();
        // Records when the access code was sent; apply writes asynchronously.
        editor.putLong("key_pref_time_to_send_access_code", System.currentTimeMillis());
        editor.apply();
        // The progress dialog is dismissed before the confirmation is shown and the code screen
        // started; this activity finishes last.
        DialogHelper.getInstance().dismiss2();
        BaseActivity host = a.hostActivity;
        DialogHelper.showShortAtMiddle(1, host, host.getString(R.string.msg_email_sent_successfully));
        PasswordSettingActivivty.startWithCallerFlag(a.hostActivity, SetupCodeActivity.class);
        a.finish();
    }

    @Override
    public final void showSendingProgress() {
        DialogHelper.getInstance().showPleaseWait(((SetupEmailActivity) activity).hostActivity);
    }

    @Override
    public final void showSendError() {
        DialogHelper.getInstance().dismiss2();
        BaseActivity host = ((SetupEmailActivity) activity).hostActivity;
        DialogHelper.showShortAtMiddle(1, host, host.getString(R.string.msg_error_sending_email));
    }
}
