package unnamed;

import android.view.View;

/**
 * Told of taps and long presses on a list row, by adapter position.
 */
public interface ItemListener {

    void onItemClick(int position, View view);

    void onItemLongClick(int position, View view);
}
