package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import java.io.File;

/**
 * Static helpers for loading images.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * The Glide model for a media file path: the file itself, which the registered File loader
     * opens.
     */
    public static Object getLoadModel(String path) {
        return new File(path);
    }

    /**
     * Decodes an image file for a thumbnail, sampled down by powers of two until its longer side
     * is at most 1024 pixels. Null when the file is not a readable image.
     */
    public static android.graphics.Bitmap load(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /**
     * Fills out with the transform from the view's own coordinates to those of its root, through
     * each view's transform, position and its parent's scroll.
     */
    public static void getViewMatrix(View view, Matrix out) {
        out.reset();
        View current = view;
        while (current != null) {
            out.postConcat(current.getMatrix());
            out.postTranslate(current.getLeft(), current.getTop());
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
            if (current != null) {
                out.postTranslate(-current.getScrollX(), -current.getScrollY());
            }
        }
    }
}
