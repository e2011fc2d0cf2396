/*
 * Callback that delivers a list of Media objects at once.
 */
package app.zenrodor.interfaces;

import app.zenrodor.model.Media;

import java.util.ArrayList;

public interface IMediaListener {

    void onResultMedias(ArrayList<Media> list);
}
