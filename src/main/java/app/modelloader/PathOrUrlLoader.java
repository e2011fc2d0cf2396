/*
 * Adapts string paths (kind 0) or URLs (any other kind) into models for a wrapped loader. Strings
 * become a Uri and URLs become a UrlFetcherKey.
 */
package app.modelloader;

import android.net.Uri;
import android.text.TextUtils;

import options.LoadOptions;

import java.io.File;
import java.net.URL;

public final class PathOrUrlLoader implements ModelLoader {

    public final int kind;
    public final ModelLoader loader;

    public PathOrUrlLoader(ModelLoader loader, int kind) {
        this.kind = kind;
        this.loader = loader;
    }

    @Override
    public final boolean handles(Object model) {
        // Accepts every model, yet the string kind may still yield null from buildLoadData when
        // the path is empty or the wrapped loader declines the Uri.
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        Uri uri;
        switch (this.kind) {
            case 0:
                String path = (String) model;
                if (TextUtils.isEmpty(path)) {
                    uri = null;
                } else {
                    // Absolute paths and strings without a scheme are treated as files.
                    if (path.charAt(0) == '/') {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        uri = Uri.parse(path);
                        if (uri.getScheme() == null) {
                            uri = Uri.fromFile(new File(path));
                        }
                    }
                }

                if (uri != null) {
                    ModelLoader uriLoader = this.loader;
                    if (uriLoader.handles(uri)) {
                        return uriLoader.buildLoadData(uri, width, height, options);
                    }
                }

                return null;
            default:
                URL url = (URL) model;
                UrlFetcherKey key = new UrlFetcherKey(url);
                // Unlike the string branch, this skips the wrapped loader's handles check.
                return this.loader.buildLoadData(key, width, height, options);
        }
    }
}
