package unnamed;

import android.graphics.Bitmap;

/**
 * What the photo editor holds for one image: the decoded source, the saved crop, the chosen
 * filter preset and the adjustment values.
 */
public final class EditState {
    public final byte kind;
    public Bitmap sourceBitmap;
    public PreviewFrameInfo frameInfo;
    public TextureHandle filter;
    public CropState cropState = new CropState();

    public EditState(byte kind) {
        this.kind = kind;
    }

    /** A mutable ARGB_8888 copy, or null for a missing or recycled bitmap. */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
