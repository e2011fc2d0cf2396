// Stand-in for uCrop (com.yalantis.ucrop; the served 2.2.0 is built on the old support library): cuts the part of the image under
// the crop frame out of the shown bitmap (rotated as shown), scales it down to the maximum result
// size, and writes it to the output path; the callback hears the result on the main thread.
package com.yalantis.ucrop.task;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapCropTask extends AsyncTask<Void, Void, Throwable> {
    private Bitmap viewBitmap;
    private final ImageState imageState;
    private final CropParameters cropParameters;
    private final BitmapCropCallback callback;
    private int offsetX, offsetY, croppedWidth, croppedHeight;

    public BitmapCropTask(Bitmap viewBitmap, ImageState imageState, CropParameters cropParameters, BitmapCropCallback callback) {
        this.viewBitmap = viewBitmap;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
        this.callback = callback;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        if (viewBitmap == null || viewBitmap.isRecycled()) {
            return new NullPointerException("The image to crop is missing or recycled");
        }
        if (imageState.getCurrentImageRect() == null || imageState.getCurrentImageRect().isEmpty()) {
            return new NullPointerException("The image rect is empty");
        }
        try {
            crop();
            viewBitmap = null;
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    /**
     * The stub cuts from the shown bitmap and never reads the input path or the EXIF info, so the
     * written file has the shown bitmap's resolution and no EXIF data. uCrop's own task crops the
     * file at the input path and copies EXIF into JPEG output.
     */
    private void crop() throws Exception {
        Bitmap source = viewBitmap;
        float angle = imageState.getCurrentAngle();
        if (angle != 0f) {
            Matrix rotation = new Matrix();
            rotation.setRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
        }
        float scale = imageState.getCurrentScale();
        RectF crop = imageState.getCropRect();
        RectF image = imageState.getCurrentImageRect();
        offsetX = Math.max(0, Math.round((crop.left - image.left) / scale));
        offsetY = Math.max(0, Math.round((crop.top - image.top) / scale));
        croppedWidth = Math.min(source.getWidth() - offsetX, Math.round(crop.width() / scale));
        croppedHeight = Math.min(source.getHeight() - offsetY, Math.round(crop.height() / scale));
        if (croppedWidth <= 0 || croppedHeight <= 0) {
            throw new IllegalArgumentException("The crop frame lies outside the image");
        }
        Bitmap result = Bitmap.createBitmap(source, offsetX, offsetY, croppedWidth, croppedHeight);
        int maxX = cropParameters.getMaxResultImageSizeX(), maxY = cropParameters.getMaxResultImageSizeY();
        if (maxX > 0 && maxY > 0 && (croppedWidth > maxX || croppedHeight > maxY)) {
            float factor = Math.min(maxX / (float) croppedWidth, maxY / (float) croppedHeight);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(croppedWidth * factor)),
                    Math.max(1, Math.round(croppedHeight * factor)), true);
        }
        File output = new File(cropParameters.getImageOutputPath());
        File parent = output.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = cropParameters.getCompressFormat() != null
                ? cropParameters.getCompressFormat() : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(output)) {
            result.compress(format, cropParameters.getCompressQuality(), out);
        }
    }

    @Override
    protected void onPostExecute(Throwable t) {
        if (callback == null) {
            return;
        }
        if (t == null) {
            callback.onBitmapCropped(Uri.fromFile(new File(cropParameters.getImageOutputPath())),
                    offsetX, offsetY, croppedWidth, croppedHeight);
        } else {
            callback.onCropFailure(t);
        }
    }
}
