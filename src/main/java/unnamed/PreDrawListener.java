/*
 * Runs an action once, just before the next draw: the listener first unregisters itself from the
 * preview frame's observer, then runs the action.
 */
package unnamed;

import android.view.ViewTreeObserver;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

/** Kind 1: runs the action once, just before the video preview frame is next drawn. */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final VideoEditPreviewView view;
    public final Runnable action;
    public final byte kind;

    public PreDrawListener(VideoEditPreviewView view, Runnable action, byte kind) {
        this.view = view;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver observer = view.previewFrame.getViewTreeObserver();
        // A dead observer can't be changed, so removal is tried only on a live one, and it only
        // works if this listener was added to previewFrame's observer.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        action.run();
        // True lets the pending draw go ahead.
        return true;
    }
}
