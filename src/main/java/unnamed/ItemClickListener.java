package unnamed;

import android.view.View;

/**
 * Taps on a list's items, by adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);

    void onItemLongClick(int position, View view);
}
