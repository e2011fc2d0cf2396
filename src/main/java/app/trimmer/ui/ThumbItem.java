package app.trimmer.ui;

import android.graphics.Bitmap;

/**
 * A thumb of the range seek bar.
 */
public final class ThumbItem {
    public int index;
    public Bitmap bitmap;
    public int width;
    public int height;
    public float scale;
    public float offset;
    /**
     * Thumb 1 position minus thumb 0 position gives the selected span.
     */
    public float position;
}
