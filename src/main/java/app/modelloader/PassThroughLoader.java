/*
 * Loader whose behaviour is picked by kind: kind 0 accepts any model, kind 1 expects a File, and
 * any other kind rejects everything, as the registry's EMPTY_LOADER does.
 */
package app.modelloader;

import keys.ObjectKey;
import options.LoadOptions;

import java.io.File;

public final class PassThroughLoader implements ModelLoader {

    public static final PassThroughLoader ANY_LOADER = new PassThroughLoader(0);
    public final int kind;

    public PassThroughLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean handles(Object model) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        switch (this.kind) {
            case 0:
                return new LoadData(new ObjectKey(model), new FileLoadData(1, model));
            case 1:
                // The model must be a File here, because handles does not check the type, so
                // callers must pass only files to kind 1.
                File file = (File) model;
                return new LoadData(new ObjectKey(file), new FileLoadData(0, file));
            default:
                return null;
        }
    }

}
