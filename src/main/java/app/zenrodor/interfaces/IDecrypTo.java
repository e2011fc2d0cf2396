/*
 * Callback that receives a list of files as one result.
 */
package app.zenrodor.interfaces;

import java.io.File;
import java.util.ArrayList;

public interface IDecrypTo {

    void onResult(ArrayList<File> list);
}
