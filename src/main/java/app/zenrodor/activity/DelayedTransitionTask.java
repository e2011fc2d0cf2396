package app.zenrodor.activity;

/**
 * Posted steps of the album screen's shared-element transitions. Kind 0 replays a deferred exit,
 * kind 1 releases a postponed enter whose media did not arrive in time, kind 2 ends an enter that
 * did not finish in time.
 */
public final class DelayedTransitionTask implements Runnable {
    public final BaseDetailAlbumActivity activity;
    public final byte kind;

    public DelayedTransitionTask(BaseDetailAlbumActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BaseDetailAlbumActivity activity = this.activity;
        if (activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 0:
                activity.finishAfterTransition();
                return;
            case 1:
                activity.startEnterTransition();
                return;
            default:
                activity.clearTransitionState(true);
        }
    }
}
