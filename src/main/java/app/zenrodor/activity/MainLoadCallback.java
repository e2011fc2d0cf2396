package app.zenrodor.activity;

import java.util.ArrayList;

import unnamed.ResultsListener;

/**
 * Receives the main screen's loads. Kind 0 is the timeline, any other kind the album list.
 */
public final class MainLoadCallback implements ResultsListener {
    public final MainActivity activity;
    public final byte kind;

    public MainLoadCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onStart2() {
    }

    @Override
    public final void onResults(ArrayList results) {
        // A screen already closing drops the result.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 0:
                activity.onTimelineLoaded(results);
                return;
            default:
                activity.onAlbumsLoaded(results);
                return;
        }
    }
}
