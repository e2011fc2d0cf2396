/*
 * Base activity that listens on the default EventBus from creation to destruction and defers a
 * hook while paused. scheduleDelayedAction posts one runnable after 300 ms and cancels any earlier
 * one. When it fires, it calls onPendingResume at once if the activity is showing. Otherwise it
 * sets pendingAction, and onResume runs the hook later. onResume also sends the user to the
 * welcome screen when storage permission is missing.
 */
package app.zenrodor.callback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.WelcomeActivity;
import app.zenrodor.event.SizeChangedEvent;
import unnamed.AppUtils;
import unnamed.GalleryAlbum;
import unnamed.ContentChangedEvent;
import event.ChangedMediaEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LockableActivity extends BaseActivity {
    public Handler handler;
    public boolean pendingAction = false;
    public GalleryAlbum loader;
    public long lastUpdateTime = 0;
    /**
     * Kept in a field so removeCallbacks can later match the same Runnable instance.
     */
    public final Runnable delayedTask;

    public LockableActivity() {
        this.delayedTask = this::runDelayedAction;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so events reach the subscriber methods
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public void onResume() {
        // Without storage permission the activity still completes super.onResume. It then starts
        // the welcome screen with CLEAR_TOP and finishes, and any pending action is left unrun.
        if (!AppUtils.hasStoragePermission(this)) {
            super.onResume();
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            finish();
            return;
        }
        super.onResume();
        this.isPaused = false;
        if (this.pendingAction) {
            onPendingResume();
            this.pendingAction = false;
        }
    }

    public void onPendingResume() {
    }

    /**
     * The delayed action: it runs the deferred action at once while the activity is shown, and
     * otherwise leaves it for onResume.
     */
    public final void runDelayedAction() {
        if (this.isPaused) {
            this.pendingAction = true;
        } else {
            onPendingResume();
        }
    }

    public final void scheduleDelayedAction() {
        Handler currentHandler = this.handler;
        Runnable task = this.delayedTask;
        if (currentHandler != null) {
            // Cancelling before reposting collapses a burst of calls into one run, 300 ms after
            // the last call.
            currentHandler.removeCallbacks(task);
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = new Handler();
        this.handler.postDelayed(task, 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventContentResolverChanged(ContentChangedEvent event) {
    }

    // The media job's report of changed media is handled as the media store's.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventContentResolverChanged(ChangedMediaEvent event) {
        eventContentResolverChanged(new ContentChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSizeChanged(SizeChangedEvent event) {
    }
}
