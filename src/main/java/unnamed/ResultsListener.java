/*
 * Callback interface with a no-argument onStart2 and an onResults that receives an ArrayList.
 */
package unnamed;

import java.util.ArrayList;

public interface ResultsListener {
    void onStart2();
    void onResults(ArrayList state);
}
