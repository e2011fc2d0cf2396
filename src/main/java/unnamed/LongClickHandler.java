package unnamed;

import android.view.View;

/**
 * Target of a long-press GestureDispatcher: the listener told of a long press and the view it is
 * told about.
 */
public final class LongClickHandler {
    public View.OnLongClickListener longClickListener;
    public View anchorView;
}
