package unnamed;

import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.os.HandlerCompat;

import app.zenrodor.edit.fragment.CropVideoFragment;

import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each interface method casts value to the one type it needs, so calling a method on a holder
 * built for another use throws ClassCastException. A FileTransferTask reports copy progress
 * through it, and a CropVideoFragment gets the rotate wheel's scrolling.
 */
public final class TypedHolder implements ProgressListener4, HorizontalProgressWheelView.ScrollingListener {

    /**
     * The wrapped object, whose type depends on which constructor or setter last filled it.
     */
    public Object value;

    // The kind selects which object this holder wraps.
    public TypedHolder(byte kind) {
        // Kinds 9, 10, 21 and 26 get their own objects; any other kind, 0 included, gets an
        // AtomicInteger starting at 0.
        switch (kind) {
            case 9:
                // An asynchronous main-thread handler.
                this.value = HandlerCompat.createAsync(Looper.getMainLooper());
                return;
            case 10:
                this.value = new ArrayDeque();
                return;
            case 21:
                this.value = new LinkedHashMap();
                return;
            case 26:
                this.value = new CountDownLatch(1);
                return;
            default:
                this.value = new AtomicInteger(0);
                return;
        }
    }

    public TypedHolder() {}

    public TypedHolder(Object value) { this.value = value; }

    /**
     * The parameter order differs from obtain: columnSpan comes last here but fourth in the obtain
     * call.
     */
    public static TypedHolder obtainCollectionItem(int rowIndex, int rowSpan, int columnIndex, boolean heading, boolean selected, int columnSpan) {
        AccessibilityNodeInfo.CollectionItemInfo info =
            AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected);
        return new TypedHolder(info);
    }

    /**
     * Pairs with onScrollEnd: a scroll of the rotate wheel sets crop editing to true, and its end
     * applies the overlay rect and then sets it to false.
     */
    @Override
    public final void onScrollStart() {
        ((CropVideoFragment) this.value).setEditingCrop(true);
    }

    @Override
    public final void onScrollEnd() {
        CropVideoFragment frag = (CropVideoFragment) this.value;
        frag.applyCropRectFromOverlay();
        frag.setEditingCrop(false);
    }

    @Override
    public final void onProgress(long progress) {
        // Boxed to Long for the varargs update.
        Long total = progress;
        FileTransferTask task = (FileTransferTask) this.value;
        Object[] args = new Object[]{ total };
        FileTransferTask.publishProgressFor(task, args);
    }

    /**
     * The scroll delta is divided by 42 before the crop is rotated by it, and the rect is applied
     * after that.
     */
    @Override
    public final void onScroll(float value, float totalDistance) {
        CropVideoFragment frag = (CropVideoFragment) this.value;
        frag.cropState.rotateBy(value / 42f);
        frag.applyCropRectFromOverlay();
    }
}
