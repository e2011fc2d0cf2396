/*
 * Receives tap and long-press events for a view with its position.
 */
package app.zenrodor.interfaces;

import android.view.View;

public interface IItemClickListener {

    void onItemClick(View view, int position);

    void onLongItemClick(View view, int position);
}
