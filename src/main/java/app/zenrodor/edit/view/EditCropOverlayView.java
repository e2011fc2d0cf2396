/*
 * Crop overlay that paints its dimmed layer as four bands around the crop rect, using its own
 * paint whose color setDimmedColor keeps in step with the base class, and an inset that pulls the
 * dim area into the crop rect.
 */
package app.zenrodor.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.zenrodor.edit.crop.view.OverlayView;

public class EditCropOverlayView extends OverlayView {

    public float dimmedLayerInset;
    public final Paint dimmedPaint = new Paint();

    public EditCropOverlayView(Context context) {
        super(context);
    }

    public EditCropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditCropOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void drawDimmedLayer(Canvas canvas) {
        RectF cropViewRect = this.getCropViewRect();

        // With no crop rect yet, the whole view is dimmed.
        if (cropViewRect.isEmpty()) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), this.dimmedPaint);
            return;
        }

        float left = cropViewRect.left;
        // The inset moves the top, right and bottom edges inward; the left band ends at left plus
        // the inset. Example: inset 4 on a rect with top 100 dims down to 104.
        float top = cropViewRect.top + this.dimmedLayerInset;
        float right = cropViewRect.right - this.dimmedLayerInset;
        float bottom = cropViewRect.bottom - this.dimmedLayerInset;

        canvas.drawRect(0, 0, this.getWidth(), top, this.dimmedPaint);

        canvas.drawRect(0, top, left + this.dimmedLayerInset, bottom, this.dimmedPaint);

        canvas.drawRect(right, top, this.getWidth(), bottom, this.dimmedPaint);

        canvas.drawRect(0, bottom, this.getWidth(), this.getHeight(), this.dimmedPaint);
    }

    @Override
    public void setDimmedColor(int dimmedColor) {
        super.setDimmedColor(dimmedColor);
        dimmedPaint.setColor(dimmedColor);
    }

    public void setDimmedLayerInset(float insetInPixels) {
        // A negative inset is stored as 0; invalidate redraws with the new value.
        this.dimmedLayerInset = Math.max(0f, insetInPixels);
        this.invalidate();
    }
}
