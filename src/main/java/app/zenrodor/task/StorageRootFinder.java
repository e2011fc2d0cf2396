/*
 * Finds which secondary-volume root a file lives under, as the lookup function getStorageRoot
 * hands to computeIfAbsent.
 */
package app.zenrodor.task;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.function.Function;

public final class StorageRootFinder implements Function {
    public final Context context;
    public final File file;

    public StorageRootFinder(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Context context = this.context;
        File file = this.file;
        // The map key is not used; the file captured in the constructor is checked against each
        // root from getExternalSdCardPaths in order, and the first prefix match wins. No match or
        // an IOException returns null.
        File key = (File) obj;
        try {
            for (String str : StorageHelper.getExternalSdCardPaths(context)) {
                if (file.getCanonicalPath().startsWith(str)) {
                    return str;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
