/*
 * Three callbacks share the fields set in the constructor. onPreExecute shows the wait dialog, and
 * doInBackground returns the decoded bitmap as a plain Object. onPostExecute closes the dialog and
 * passes that Object, cast back to Bitmap, to the activity's onImageLoaded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;

import app.zenrodor.R;
import app.zenrodor.edit.activity.ImageEditActivity;


// Decodes the image to edit in the background while a wait dialog is shown.
public final class BitmapLoadTask implements TaskCallback {

    public final ImageEditActivity activity;
    public final Uri uri;
    public final String path;
    /**
     * Passed as the rotation argument to every decoder call below.
     */
    public final int orientation;

    public BitmapLoadTask(ImageEditActivity imageEditActivity, Uri uri, String inputPath, int rotation) {
        activity = imageEditActivity;
        this.uri = uri;
        path = inputPath;
        orientation = rotation;
    }

    @Override
    public final void onPreExecute() {
        DialogHelper.getInstance().showPleaseWait(activity);
    }

    @Override
    public final void onPostExecute(Object obj) {
        DialogHelper.getInstance().dismiss2();
        int i = ImageEditActivity.DEFAULT_MODE;
        activity.onImageLoaded((Bitmap) obj);
    }

    @Override
    public final Object doInBackground() {
        Bitmap decoded;
        final Uri imageUri = uri;
        final int rotation = orientation;
        int i = ImageEditActivity.DEFAULT_MODE;
        // Without a uri, the activity decodes the file path and the result is returned as is,
        // without going through validateBitmap.
        if (imageUri == null) {
            return activity.decodeImageSource(rotation, path);
        }

        i = ImageEditActivity.DEFAULT_MODE;
        // ImageDecoder exists only from API 28. Older devices use decodeUriScaled, and so does any
        // ImageDecoder attempt that throws.
        if (Build.VERSION.SDK_INT >= 28) {
            ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), imageUri);
            try {
                decoded = ImageDecoder.decodeBitmap(source, new DecodeHeaderListener(rotation));
            } catch (Exception e) {
                e.getMessage();
                decoded = null;
            }
            if (decoded == null) {
                decoded = activity.decodeUriScaled(imageUri, rotation);
            }
        } else {
            decoded = activity.decodeUriScaled(imageUri, rotation);
        }
        // Only bitmaps decoded from a uri reach this check.
        ImageEditActivity.validateBitmap(decoded);
        return decoded;
    }
}
