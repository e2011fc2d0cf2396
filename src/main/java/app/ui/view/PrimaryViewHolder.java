/*
 * Final BaseHolder subtype with an empty body; only its distinct class sets it apart.
 */
package app.ui.view;

import holder.BaseHolder;

public final class PrimaryViewHolder extends BaseHolder {
}
