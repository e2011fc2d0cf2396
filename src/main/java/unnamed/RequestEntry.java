package unnamed;

import androidx.activity.OnBackPressedCallback;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.RecyclerViewActivity;

/**
 * Back callback registered with the activity's OnBackPressedDispatcher. Kind 2 is the action-mode
 * callback of a RecyclerViewActivity: it starts disabled, is enabled while action mode is on, and
 * leaves action mode. Any other kind is the screen's own callback: the screen's handleBackPressed
 * runs first and, when it does not consume the press, finishSmart closes the screen.
 */
public final class RequestEntry extends OnBackPressedCallback {
    public final byte kind;
    public final BaseActivity activity;

    public RequestEntry(BaseActivity activity) {
        this(activity, (byte) 0);
    }

    public RequestEntry(BaseActivity activity, byte kind) {
        super(kind != 2);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 2:
                ((RecyclerViewActivity) activity).exitActionMode();
                return;
            default:
                if (!activity.handleBackPressed()) {
                    activity.finishSmart();
                }
                return;
        }
    }
}
