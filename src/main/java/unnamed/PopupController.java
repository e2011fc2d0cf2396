package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/**
 * The drop-down popup of a spinner: shown as a dialog or anchored to the spinner, with its adapter,
 * prompt, background and offsets.
 */
public interface PopupController {
    boolean isShowing();

    void dismiss();

    Drawable getBackground();

    void setBackgroundDrawable(Drawable drawable);

    int getVerticalOffset();

    void setVerticalOffset(int offset);

    int getHorizontalOffset();

    void setHorizontalOffset(int offset);

    void setHorizontalOriginalOffset(int offset);

    void show(int textDirection, int textAlignment);

    CharSequence getHintText();

    void setPromptText(CharSequence hintText);

    void setAdapter(ListAdapter adapter);
}
