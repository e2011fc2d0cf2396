/*
 * As a TaskCallback, onPreExecute shows the wait dialog; doInBackground opens the encrypted file
 * through CryptoUtils, once to read bounds and once to decode, then applies the activity's stored
 * rotation and a final scale to maxSize; onPostExecute dismisses the dialog and passes the bitmap,
 * which may be null, to the activity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.zenrodor.R;
import app.zenrodor.edit.activity.ImageEditActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.io.InputStream;

// Decrypts and decodes a vault image (media type 2) for the editor while a wait dialog is shown.
public final class EncryptedImageLoadTask implements TaskCallback {

    public final ImageEditActivity activity;
    public final int maxSize;

    public EncryptedImageLoadTask(ImageEditActivity activity, int maxSize) {
        this.activity = activity;
        this.maxSize = maxSize;
    }

    @Override
    public final void onPreExecute() {
        DialogHelper.getInstance().showPleaseWait(activity);
    }

    @Override
    public final Object doInBackground() {
        File file = new File(activity.mediaItem.path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A maxSize of zero or less skips sampling and decodes at full size.
        if (maxSize > 0) {
            // Bounds first, then the largest power-of-two sample size that keeps the image at
            // least maxSize, as decodeFileScaled does for plain files.
            options.inJustDecodeBounds = true;
            try (InputStream in = CryptoUtils.getInstance().openMedia(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception ignored) {
            }
            // Example: a 4000x3000 image with maxSize 1000 gives 4000/2=2000 and then 4000/4=1000,
            // both still at least 1000, and 4000/8=500 stops the loop, so inSampleSize is 4.
            int maxDim = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (maxDim / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap decoded;
        try (InputStream in = CryptoUtils.getInstance().openMedia(file)) {
            // A null stream or any exception leaves decoded null, and that null goes through the
            // steps below.
            decoded = in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            decoded = null;
        }
        decoded = activity.applyStoredRotation(decoded);
        decoded = ImageEditActivity.scaleBitmap(maxSize, decoded);
        ImageEditActivity.validateBitmap(decoded);
        return decoded;
    }

    @Override
    public final void onPostExecute(Object obj) {
        DialogHelper.getInstance().dismiss2();
        activity.onImageLoaded((Bitmap) obj);
    }
}
