/*
 * Renders a recorded Picture into a new Bitmap.
 */
package androidx.transition;

import android.graphics.Bitmap;
import android.graphics.Picture;

public abstract class t_2
{
    public static Bitmap a(final Picture picture) {
        return Bitmap.createBitmap(picture);
    }
}
