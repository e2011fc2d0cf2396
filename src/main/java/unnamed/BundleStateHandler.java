/*
 * Callbacks named restore, save and prepare, each given a state `Bundle`.
 */
package unnamed;

import android.os.Bundle;

public interface BundleStateHandler {

    void restoreState(Bundle savedInstanceState);

    void saveState(Bundle savedInstanceState);

    void prepareState(Bundle savedInstanceState);
}
