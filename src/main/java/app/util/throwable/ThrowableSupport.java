/*
 * Looks up Throwable.addSuppressed once, during class initialization, so callers can test
 * addSuppressedMethod for null and invoke it reflectively.
 */
package app.util.throwable;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

/**
 *  多原因异常处理扩展
 */
public abstract class ThrowableSupport {

    // Throwable.addSuppressed(Throwable), 找不到时为 null
    public static final Method addSuppressedMethod;

    static {

        final Method[] mArray = Throwable.class.getMethods();
        Intrinsics.checkNotNull(mArray);

     /* -------------- 初始化异常支持方法 -------------- */
        Method mItem = null;
        for (final Method m : mArray) {
            // A match needs the name addSuppressed and exactly one parameter of type Throwable;
            // the first match wins, and with no match the field stays null.
            if (Intrinsics.areEqual(m.getName(), "addSuppressed")) {
                final Class<?>[] parameterTypes = m.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                final Class<?> clazz = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Intrinsics.areEqual(clazz, Throwable.class)) {
                    mItem = m;
                    break;
                }
            }
        }
        addSuppressedMethod = mItem;
        // 查找 getSuppressed, 结果未被使用
        for (final Method m : mArray) {
            if (Intrinsics.areEqual(m.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
