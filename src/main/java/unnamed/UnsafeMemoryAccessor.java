/*
 * Abstract base over sun.misc.Unsafe for reading and writing fields or array elements of an object
 * at a raw offset. isAvailable checks reflectively that the wrapped instance has the offset and
 * int/long/object accessors. Subclasses supply the typed get and put operations, including the
 * volatile variants.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public abstract class UnsafeMemoryAccessor {
    public final Unsafe unsafe;

    public UnsafeMemoryAccessor(Unsafe unsafe) {
        this.unsafe = unsafe;
    }

    /**
     * Any missing method makes getMethod throw NoSuchMethodException, which is reported and turns
     * into false. A null Unsafe returns false without being reported.
     */
    public boolean isAvailable() {
        Unsafe unsafe = this.unsafe;
        if (unsafe == null) {
            return false;
        }
        try {
            Class clazz = unsafe.getClass();
            clazz.getMethod("objectFieldOffset", Field.class);
            clazz.getMethod("arrayBaseOffset", Class.class);
            clazz.getMethod("arrayIndexScale", Class.class);
            // Offsets are primitive long parameters, so the lookup needs Long.TYPE rather than
            // Long.class.
            Class<?> longType = Long.TYPE;
            clazz.getMethod("getInt", Object.class, longType);
            clazz.getMethod("putInt", Object.class, longType, Integer.TYPE);
            clazz.getMethod("getLong", Object.class, longType);
            clazz.getMethod("putLong", Object.class, longType, longType);
            clazz.getMethod("getObject", Object.class, longType);
            clazz.getMethod("putObject", Object.class, longType, Object.class);
            return true;
        } catch (Throwable e) {
            UnsafeSupport.reportFailure(e);
            return false;
        }
    }

    /**
     * Getters take the offset before the target object.
     */
    public abstract boolean getBoolean(long offset, Object target);

    public abstract boolean getBooleanVolatile(long offset, Object target);

    public abstract double getDouble(long offset, Object target);

    public abstract double getDoubleVolatile(long offset, Object target);

    public abstract float getFloat(long offset, Object target);

    public abstract float getFloatVolatile(long offset, Object target);

    /**
     * Most putters take target, offset, value; putByte instead takes offset before target.
     */
    public abstract void putBoolean(Object target, long offset, boolean value);

    public abstract void putBooleanVolatile(Object target, long offset, boolean value);

    public abstract void putByte(long offset, Object target, byte value);

    public abstract void putDouble(Object target, long offset, double value);

    public abstract void putDoubleVolatile(Object target, long offset, double value);

    public abstract void putFloat(Object target, long offset, float value);

    public abstract void putFloatVolatile(Object target, long offset, float value);

    /**
     * Lets a subclass state whether it also handles ByteBuffer-based access.
     */
    public abstract boolean supportsByteBufferOperations();
}
