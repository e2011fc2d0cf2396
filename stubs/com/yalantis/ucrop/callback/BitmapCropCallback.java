// Stand-in for uCrop (com.yalantis.ucrop; the served 2.2.0 is built on the old support library): told the outcome of a crop.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
