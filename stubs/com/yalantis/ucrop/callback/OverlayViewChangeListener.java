// Stand-in for uCrop (com.yalantis.ucrop; the served 2.2.0 is built on the old support library): told when the user moves the crop frame.
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
