/*
 * Single consumer for several targets, chosen by a kind byte. Kinds 0 to 2 pass a Typeface to
 * static methods on the AppCompat button, edit text and text view. Kind 3 takes a
 * DisplayLayoutInfo for BaseImagePagerActivity: it records the first horizontal hinge as
 * hingeBounds and relayouts the root view. Any other kind forwards the layout info to a
 * LayoutInfoListener.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public final class TypefaceCallback implements ValueConsumer {

    public final byte kind;
    public final Object target;

    public TypefaceCallback(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    /**
     * Despite its name, the argument is a DisplayLayoutInfo for kind 3 and above.
     */
    @Override
    public final void accept(Object typeface) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                AppCompatButton.a((AppCompatButton) obj, (Typeface) typeface);
                return;
            case 1:
                AppCompatEditText.a((AppCompatEditText) obj, (Typeface) typeface);
                return;
            case 2:
                AppCompatTextView.l((AppCompatTextView) obj, (Typeface) typeface);
                return;
            case 3:
                final BaseImagePagerActivity baseImagePagerActivity = (BaseImagePagerActivity) obj;
                DisplayLayoutInfo layoutInfo = (DisplayLayoutInfo) typeface;
                WeakReference weakReference = BaseImagePagerActivity.instanceRef;
                // Cleared first so that layout info with no horizontal hinge leaves hingeBounds
                // null.
                baseImagePagerActivity.hingeBounds = null;
                FoldOrientation orientation = null;
                // Remember the bounds of the first horizontal hinge
                for (FoldFeature feature : (List<FoldFeature>) layoutInfo.displayFeatures) {
                    if (feature instanceof FoldFeature) {
                        FeatureBounds bounds = feature.bounds;
                        if (feature.type == FoldType.HINGE) {
                            // A square hinge counts as vertical: 100 by 100 gives VERTICAL and is
                            // not stored, while 200 by 20 gives HORIZONTAL.
                            if (bounds.width() <= bounds.height()) {
                                orientation = FoldOrientation.VERTICAL;
                            } else {
                                orientation = FoldOrientation.HORIZONTAL;
                            }
                            if (orientation == FoldOrientation.HORIZONTAL) {
                                baseImagePagerActivity.hingeBounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
                                // The break keeps the first horizontal hinge, and later features
                                // are ignored.
                                break;
                            }
                        }
                    } else {
                        continue;
                    }
                }
                // Relayout runs whether or not a hinge was found.
                baseImagePagerActivity.updateLayout(baseImagePagerActivity.findViewById(R.id.rootView));
                return;
            default:
                ((LayoutInfoListener) obj).onLayoutInfoChanged((DisplayLayoutInfo) typeface);
                return;
        }
    }
}
