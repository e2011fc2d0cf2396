package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Provides reflective access to the Drawable.getOpticalInsets() method
 * and the fields of the returned Insets.
 */
public abstract class InsetsReflection {

    /** Reference to Drawable.getOpticalInsets() method. */
    public static Method insetsMethod;

    /** Reference to Insets.left field. */
    public static Field leftField;

    /** Reference to Insets.top field. */
    public static Field topField;

    /** Reference to Insets.right field. */
    public static Field rightField;

    /** Reference to Insets.bottom field. */
    public static Field bottomField;

    /** True if all reflection lookups succeeded. */
    public static boolean available;

    static {
        Method method = null;
        Field left = null;
        Field top = null;
        Field right = null;
        Field bottom = null;
        boolean success;

        // Any failed lookup, such as a platform without Insets or getOpticalInsets, leaves every
        // reference null.
        try {
            final Class<?> insetsClass =
                    Class.forName("android.graphics.Insets");
            method = Drawable.class.getMethod("getOpticalInsets");
            left = insetsClass.getField("left");
            top = insetsClass.getField("top");
            right = insetsClass.getField("right");
            bottom = insetsClass.getField("bottom");
            success = true;
        } catch(NoSuchMethodException | ClassNotFoundException
                | NoSuchFieldException e) {
            success = false;
        }

        // Fields are published all or nothing, so when available is true every reference is
        // non-null. Callers should check available first.
        if(success) {
            insetsMethod = method;
            leftField = left;
            topField = top;
            rightField = right;
            bottomField = bottom;
            available = true;
        } else {
            insetsMethod = null;
            leftField = null;
            topField = null;
            rightField = null;
            bottomField = null;
            available = false;
        }
    }

}
