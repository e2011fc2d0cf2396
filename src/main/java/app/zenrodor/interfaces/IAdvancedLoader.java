/*
 * Callback for a load, signalling its start and delivering the finished list.
 */
package app.zenrodor.interfaces;

import java.util.ArrayList;

public interface IAdvancedLoader {


    void onLoadCompleted(ArrayList<?> list);

    void onLoadStart();

}
