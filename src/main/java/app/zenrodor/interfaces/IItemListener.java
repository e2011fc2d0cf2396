/*
 * Callback that hands back a list of Item objects at once.
 */
package app.zenrodor.interfaces;

import app.zenrodor.model.Item;

import java.util.ArrayList;

public interface IItemListener {

    void onResultItems(ArrayList<Item> items);
}
