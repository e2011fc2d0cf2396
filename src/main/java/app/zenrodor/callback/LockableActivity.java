package app.zenrodor.callback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.WelcomeActivity;
import app.zenrodor.event.SizeChangedEvent;
import app.zenrodor.util.StoragePermissions;
import app.model.Playlist;

import unnamed.ContentChangedEvent;

import org.greenrobot.eventbus.ThreadMode;

public abstract class LockableActivity extends BaseActivity {
    public Handler handler;
    public boolean pendingAction = false;
    public Playlist loader;
    public long lastUpdateTime = 0;
    public final androidx.fragment.app.i_2 delayedTask;

    public LockableActivity() {
        this.delayedTask = new androidx.fragment.app.i_2(18, this);
    }

    /**
     * Registered with the event bus here and unregistered in onDestroy, so the handlers below only
     * fire while the activity exists.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        M8.e_2.b().i(this);
    }

    @Override
    public void onDestroy() {
        M8.e_2.b().k(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    /**
     * Without storage permission it returns to WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
     * super.onResume is still called on this path, as the platform requires.
     */
    @Override
    public void onResume() {
        if (!StoragePermissions.isGranted(this)) {
            super.onResume();
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(67108864);
            startActivity(intent);
            finish();
            finish();
            return;
        }
        super.onResume();
        this.isPaused = false;
        // An action deferred while paused runs once on resume, and then the flag is cleared.
        if (this.pendingAction) {
            onPendingResume();
            this.pendingAction = false;
        }
    }

    public void onPendingResume() {
    }

    /**
     * Cancels any pending run and restarts the 300 ms delay, so a burst of calls gives one run of
     * delayedTask after the last call. It must be called on a thread with a Looper.
     */
    public final void scheduleDelayedAction() {
        Handler currentHandler = this.handler;
        androidx.fragment.app.i_2 task = this.delayedTask;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(task);
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = new Handler();
        this.handler.postDelayed(task, 300);
    }

    @M8.k_2(threadMode = ThreadMode.MAIN)
    public void eventContentResolverChanged(ContentChangedEvent event) {
    }

    @M8.k_2(threadMode = ThreadMode.MAIN)
    public void eventSizeChanged(SizeChangedEvent event) {
    }
}
