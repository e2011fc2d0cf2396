/*
 * Draws an outline shape with a rectangular hole cut out of it, where the hole comes from the
 * cutoutBounds of a CutoutState. setRectBounds updates the hole and requests a redraw, and
 * drawShape clips the hole away around the base drawing. mutate gives this drawable a fresh state
 * object for later changes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class BoundsClipDrawable extends OutlineShapeDrawable {
    public static final int NONE;
    public CutoutState state;

    static {
        NONE = 0;
    }

    public final void setRectBounds(float f, float f2, float f3, float f4) {
        RectF rectF = this.state.cutoutBounds;
        // An unchanged rectangle returns early, so repeated calls with the same four values cause
        // no redraw.
        if (f == rectF.left && f2 == rectF.top && f3 == rectF.right && f4 == rectF.bottom) {
            return;
        }
        rectF.set(f, f2, f3, f4);
        invalidateSelf();
    }

    @Override
    public final void drawShape(Canvas canvas) {
        // An empty rectangle, e.g. (0,0,0,0) where left is not below right, means no cutout, so
        // the full shape is drawn without saving the canvas.
        if (this.state.cutoutBounds.isEmpty()) {
            super.drawShape(canvas);
            return;
        }
        // The save and restore pair keeps the clip from leaking into whatever is drawn on this
        // canvas afterwards.
        canvas.save();
        if (Build.VERSION.SDK_INT >= 26) {
            ContentQuery.clipOutRect(canvas, this.state.cutoutBounds);
        } else {
            // Below API 26 a DIFFERENCE clip gives the same effect: only the area outside the
            // rectangle stays drawable.
            canvas.clipRect(this.state.cutoutBounds, Region.Op.DIFFERENCE);
        }
        super.drawShape(canvas);
        canvas.restore();
    }

    @Override
    public final Drawable mutate() {
        // Replaces the state with a new CutoutState built from the current one, so later
        // setRectBounds calls write into the new object.
        this.state = new CutoutState(this.state);
        return this;
    }

    public BoundsClipDrawable(ShapeModel shapeModel) {
        super(shapeModel);
    }
}
