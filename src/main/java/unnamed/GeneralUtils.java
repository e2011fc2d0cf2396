/*
 * Static helpers for a larger program: argument, state and index checks, geometry helpers, a
 * coroutine bridge and small value tests. Index checks either throw IndexOutOfBoundsException
 * themselves or pass a formatted message to Logger2 or Failures. The geometry helpers shrink a
 * size or rectangle to a width-to-height ratio and center it. The bridge suspends a Kotlin
 * coroutine until a Play services Task completes. The methods keep no shared mutable state;
 * createCenteredLayoutParams builds on computeScaledSize, and the position checks share
 * badPositionIndex for their messages.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.os.Build;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import com.google.android.gms.tasks.Task;
import com.google.common.base.Strings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuationImpl;

public abstract class GeneralUtils {
    public static final int[] ELEMENT_CODES = {13, 15, 14};
    public static final ByteCodec DEFAULT_ENTRY = new ByteCodec((byte) 13);
    public static final SharedPool DEFAULT_SPEC = new SharedPool((byte) 3);
    public static Boolean cachedFlag;

    /**
     * Clears slots from index from (inclusive) to to (exclusive); nothing changes when from >= to.
     */
    public static final void fillNulls(Object[] objArr, int from, int to) {
        while (from < to) {
            objArr[from] = null;
            from++;
        }
    }

    /**
     * Valid range is 0 <= index < size; index 5 with size 3 throws "index (5) must be less than
     * size (3)". A non-negative index with a negative size is passed to Logger2.reportArgument
     * instead of being thrown here.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String str;
            if (index < 0) {
                str = Strings.lenientFormat("%s (%s) must not be negative", new Object[]{"index", Integer.valueOf(index)});
            } else if (size < 0) {
                // Capacity is the digit count plus 15, the length of "negative size: "; size -7
                // gives 2 + 15 = 17, exactly the final length.
                int length = String.valueOf(size).length();
                Logger2.reportArgument(new StringBuilder(length + 15).append("negative size: ").append(size).toString());
                return;
            } else {
                str = Strings.lenientFormat("%s (%s) must be less than size (%s)", new Object[]{"index", Integer.valueOf(index), Integer.valueOf(size)});
            }
            throw new IndexOutOfBoundsException(str);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A completed task is settled at once: a stored exception wins over cancellation, which wins
     * over the result. Otherwise the coroutine is suspended and resumed later by the
     * MultiTypeHolder listener.
     */
    public static final Object awaitTaskResult(Task type, Continuation continuation) {
        try {
            if (type.isComplete()) {
                Exception exception = type.getException();
                if (exception != null) {
                    throw exception;
                }
                if (type.isCanceled()) {
                    throw new CancellationException("Task " + type + " was cancelled normally.");
                }
                return type.getResult();
            }
            CancellableContinuationImpl suspended = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
            // Must run before the continuation is handed to the listener, so that cancelling the
            // calling coroutine reaches it.
            suspended.initCancellability();
            // Runnable::run runs the completion callback on whatever thread completes the task,
            // with no extra hop.
            type.addOnCompleteListener(Runnable::run, new MultiTypeHolder(suspended, (byte) 21));
            // Returns the suspension marker while the task is still pending, so the caller
            // suspends until the listener resumes it.
            Object result = suspended.getResult();
            return result;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as the task's Exception unchanged, without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    public static void checkStateNoArg(boolean value) {
        if (!value) {
            Failures.illegalState(null);
        }
    }

    /**
     * Any non-positive input gives MATCH_PARENT (-1) in both directions; either way the view is
     * centered.
     */
    public static FrameLayout.LayoutParams createCenteredLayoutParams(float aspectRatio, int width, int height) {
        FrameLayout.LayoutParams layoutParams;
        if (aspectRatio <= 0.0f || width <= 0 || height <= 0) {
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        } else {
            Dimensions dimension = computeScaledSize(aspectRatio, width, height);
            layoutParams = new FrameLayout.LayoutParams(dimension.width, dimension.height);
        }
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Picks the largest rectangle of the target ratio inside rectF and centers it. For 200x100
     * with target 4, the height becomes 200 / 4 = 50 and top moves down 25. With target 1, the
     * width becomes 100 and left moves right 50. Degenerate input returns a copy.
     */
    public static RectF fitRectToAspect(RectF rectF, float targetAspect) {
        if (rectF.width() <= 0.0f || rectF.height() <= 0.0f || targetAspect <= 0.0f) {
            return new RectF(rectF);
        }
        float measuredAspect = rectF.width() / rectF.height();
        float finalWidth = rectF.width();
        float finalHeight = rectF.height();
        if (targetAspect > measuredAspect) {
            finalHeight = rectF.width() / targetAspect;
            finalWidth = rectF.width();
        } else {
            finalHeight = rectF.height();
            finalWidth = targetAspect * rectF.height();
        }
        float left = (rectF.left + ((rectF.width() - finalWidth) / 2.0f));
        float top = (rectF.top + ((rectF.height() - finalHeight) / 2.0f));
        return new RectF(left, top, left + finalWidth, top + finalHeight);
    }

    public static boolean equalsNullable(Object first, Object second) {
        // Both null, or the same reference, is true; a null first with a non-null second is false
        // without calling equals.
        return first == second || first != null && first.equals(second);
    }

    /**
     * Tries the full width first, then falls back to the full height if the derived height
     * overflows. With ratio 1.5 and bounds 300x100, width 300 gives height 200 > 100, so the
     * height becomes 100 and the width round(150) = 150. Each side is at least 1, and invalid
     * input returns the bounds clamped to at least 1.
     */
    public static Dimensions computeScaledSize(float aspectRatio, int maxWidth, int maxHeight) {
        if (!(aspectRatio <= 0.0F) && maxWidth > 0 && maxHeight > 0) {
            int width = Math.max(1, maxWidth);
            int height = Math.round((float)width / aspectRatio);
            if (height > maxHeight) {
                height = Math.max(1, maxHeight);
                width = Math.round((float)height * aspectRatio);
            }

            return new Dimensions((byte)4, Math.max(1, width), Math.max(1, height));
        } else {
            return new Dimensions((byte)4, Math.max(1, maxWidth), Math.max(1, maxHeight));
        }
    }

    /**
     * The message is formatted only when the condition fails, so passing checks cost no string
     * work.
     */
    public static void checkArgumentInt(int value, String template, boolean condition) {
        if (!condition) {
            Logger2.reportArgument(Strings.lenientFormat(template, Integer.valueOf(value)));
        }
    }

    public static void checkArgumentLong(long value, String template, boolean condition) {
        if (!condition) {
            Logger2.reportArgument(Strings.lenientFormat(template, Long.valueOf(value)));
        }
    }

    public static void checkArgumentObject(boolean condition, String template, Object obj) {
        if (!condition) {
            Logger2.reportArgument(Strings.lenientFormat(template, obj));
        }
    }

    public static void checkArgumentString(String msg, boolean condition) {
        if (!condition) {
            Logger2.reportArgument(msg);
        }
    }

    public static void checkArgumentMessage(String msg, boolean condition) {
        if (!condition) {
            Logger2.reportMessage(msg);
        }
    }

    /**
     * msg is forwarded only when obj is null.
     */
    public static void checkNotNullMessage(Object obj, String msg) {
        if (obj == null) {
            Failures.nullValue(msg);
        }
    }

    /**
     * Behaves the same as checkStateNoArg.
     */
    public static void checkStateOrFail(boolean value) {
        if (!value) {
            Failures.illegalState(null);
        }
    }

    /**
     * Unlike checkElementIndex, index may equal size, the position just past the end.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            Logger2.reportIndex(badPositionIndex(index, size, "index"));
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        // Message precedence is bad start, then bad end, then reversed order: start 2, end 1, size
        // 5 yields "end index (1) must not be less than start index (2)".
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start < 0 || start > size ? badPositionIndex(start, size, "start index") : (end < 0 || end > size) ? badPositionIndex(end, size, "end index") : Strings.lenientFormat("end index (%s) must not be less than start index (%s)", new Object[]{Integer.valueOf(end), Integer.valueOf(start)}));
        }
    }

    /**
     * Returns null after reporting when size is negative, so callers may get a null message.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", new Object[]{desc, Integer.valueOf(index)});
        } else if (size >= 0) {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", new Object[]{desc, Integer.valueOf(index), Integer.valueOf(size)});
        } else {
            int length = String.valueOf(size).length();
            Logger2.reportArgument(new StringBuilder(length + 15).append("negative size: ").append(size).toString());
            return null;
        }
    }

    // Maps 0..5 to 2..7; every other value maps to 8.
    public static int mapToCode(int index) {
        switch (index) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            default:
                return 8;
        }
    }

    /**
     * Signed bytes -128 to -65 (0x80 to 0xBF) are UTF-8 continuation bytes; every other value
     * returns true.
     */
    public static boolean isNotTrailByte(byte b) {
        return b > -65;
    }

    public static boolean hasInputType(EditText editText) {
        // Zero is InputType.TYPE_NULL, so any declared input type returns true.
        return editText.getInputType() != 0;
    }
}
