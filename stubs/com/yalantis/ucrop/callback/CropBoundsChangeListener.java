// Stand-in for uCrop (com.yalantis.ucrop; the served 2.2.0 is built on the old support library): told the aspect ratio of the crop bounds.
package com.yalantis.ucrop.callback;

public interface CropBoundsChangeListener {
    void onCropAspectRatioChanged(float cropRatio);
}
