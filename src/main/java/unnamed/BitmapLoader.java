package unnamed;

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
}
